/*
 * Wraps replies whose data is a single plain string, sent with code and message; an absent key
 * reads as null.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:通用返回，data 为字符串（用户id、手机号、积分、订单id、服务费等）
 */

public class BaseBean {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
