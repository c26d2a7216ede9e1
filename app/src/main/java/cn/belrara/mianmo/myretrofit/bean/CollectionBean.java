/*
 * Holds a list of collected products, one DataBean each. select is the only field with a setter,
 * so other code can mark items while every other field stays as parsed.
 */
package cn.belrara.mianmo.myretrofit.bean;

import java.util.List;

/**
 * Description:商品收藏列表
 */

public class CollectionBean {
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
        private String gid;
        private String imgUrl;
        private String title;
        private String subtitle;
        private String price;
        private String sellnums;
        private String type;
        /**
         * A Boolean object, not a boolean: it is null until the JSON has a select key or setSelect
         * is called, so unboxing it before either happens throws a NullPointerException.
         */
        private Boolean select;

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

        public Boolean getSelect() {
            return select;
        }

        public void setSelect(Boolean select) {
            this.select = select;
        }
    }
}
