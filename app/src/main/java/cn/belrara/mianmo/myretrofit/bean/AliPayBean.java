/*
 * Holds a pay signing response with code, message and one payDescription string under data; any
 * key missing from the JSON leaves its field null.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:支付宝签名
 */

public class AliPayBean {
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
        private String payDescription;

        public String getPayDescription() {
            return payDescription;
        }
    }
}
