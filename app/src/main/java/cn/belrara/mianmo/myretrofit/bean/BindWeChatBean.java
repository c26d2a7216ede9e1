/*
 * Holds a reply whose data carries isBindPhone and uid as strings; each field takes the JSON key
 * of its own name and stays null if that key is missing.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:是否绑定微信
 */

public class BindWeChatBean {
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
        private String isBindPhone;
        private String uid;

        public String getIsBindPhone() {
            return isBindPhone;
        }

        public String getUid() {
            return uid;
        }
    }
}
