/*
 * Holds the browsing history grouped by date: data is a list of DataBean, each a date string with
 * the ListBean products for that date. Reading it takes two levels, data and then list, and either
 * level is null when its JSON key is absent.
 */
package cn.belrara.mianmo.myretrofit.bean;

import java.util.List;

/**
 * Description:商品足迹，按日期分组
 */

public class FOOTBean {
    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private List<ListBean> list;

        public String getDate() {
            return date;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String gid;
            private String imgUrl;
            private String title;
            private String subtitle;
            private String price;
            private String sellnums;
            private String type;
            /**
             * sticky is the only field with a setter, so it can change after parsing while the
             * product fields stay as the server sent them; it is null when the JSON has no sticky
             * key.
             */
            private String sticky;

            public String getGid() {
                return gid;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getPrice() {
                return price;
            }

            public String getSellnums() {
                return sellnums;
            }

            public String getType() {
                return type;
            }

            public String getSticky() {
                return sticky;
            }

            public void setSticky(String sticky) {
                this.sticky = sticky;
            }
        }
    }
}
