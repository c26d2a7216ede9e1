/*
 * Holds the home screen response: data groups a list of Banner entries, each an image with a url,
 * and a list of Goods, each one product summary. Gson builds the nested classes by key name, so
 * data, banner or goods is null whenever its JSON key is missing.
 */
package cn.belrara.mianmo.myretrofit.bean;

import java.util.List;

/**
 * Description:首页
 */

public class HomeBean {
    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Banner> banner;
        private List<Goods> goods;

        public List<Banner> getBanner() {
            return banner;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        /**
         * Pairs the image to show with the url it belongs to; both are plain strings with no check
         * in this class.
         */
        public static class Banner {
            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Has the same fields as ClassificationBean.Data, but the two are separate classes, so
         * code cannot pass one where the other is expected.
         */
        public static class Goods {
            private String gid;
            private String img;
            private String title;
            private String subtitle;
            private String price;
            private String sellnums;
            private String type;

            public String getGid() {
                return gid;
            }

            public String getImg() {
                return img;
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
        }
    }
}
