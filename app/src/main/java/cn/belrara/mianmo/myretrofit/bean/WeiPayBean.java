/*
 * Holds the WeChat Pay parameters returned for one payment: appid, partnerid, prepayid,
 * packagevalue, noncestr, timedtamp and sign, all strings under data.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:微信签名
 */

public class WeiPayBean {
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
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagevalue;
        private String noncestr;
        /**
         * Gson matches fields to JSON keys by name, so this field is filled only when the reply
         * uses the key timedtamp exactly; the getter keeps the same spelling.
         */
        private String timedtamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimedtamp() {
            return timedtamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
