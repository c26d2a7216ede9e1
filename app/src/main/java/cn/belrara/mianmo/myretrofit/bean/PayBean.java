/*
 * Holds a payment result whose only data field is payState, a string; getData returns null when
 * the server sends no data object.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:支付结果
 */

public class PayBean {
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
        private String payState;

        public String getPayState() {
            return payState;
        }
    }
}
