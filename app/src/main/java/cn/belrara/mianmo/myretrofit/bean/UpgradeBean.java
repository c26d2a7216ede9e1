/*
 * Holds a version check response: data carries isUpgrade and isMust as strings, along with tip
 * text and loadUrl.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:版本更新
 */

public class UpgradeBean {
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
        /**
         * Both flags are strings to compare against the server's values; if the data object is
         * missing, getData returns null before any flag can be read.
         */
        private String isUpgrade;
        private String isMust;
        private String tip;
        private String loadUrl;

        public String getIsUpgrade() {
            return isUpgrade;
        }

        public String getIsMust() {
            return isMust;
        }

        public String getTip() {
            return tip;
        }

        public String getLoadUrl() {
            return loadUrl;
        }
    }
}
