/*
 * Holds a product detail response: data carries the text fields for one product, the flags
 * iscollect and iscanbuy, and imglist, a list of image strings kept in server order.
 */
package cn.belrara.mianmo.myretrofit.bean;

import java.util.List;

/**
 * Description:商品详情
 */

public class GoodsInfoBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String subtitle;
        private String price;
        private String sellnums;
        private String canbuynums;
        private String tag;
        private String type;
        /**
         * iscollect and iscanbuy are strings, not booleans, so code that tests them must compare
         * against the exact values the server sends.
         */
        private String iscollect;
        private String iscanbuy;
        /**
         * imglist is null, not empty, when the JSON lacks the key, so code that loops over it must
         * check for null first.
         */
        private List<String> imglist;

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

        public String getCanbuynums() {
            return canbuynums;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public String getIscollect() {
            return iscollect;
        }

        public String getIscanbuy() {
            return iscanbuy;
        }

        public List<String> getImglist() {
            return imglist;
        }
    }
}
