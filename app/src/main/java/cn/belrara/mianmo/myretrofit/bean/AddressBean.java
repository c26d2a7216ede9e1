/*
 * Holds an address list response: code and message describe the outcome, and data holds one
 * DataBean per address. Gson fills each field from the JSON key of the same name and leaves it
 * null when that key is absent.
 */
package cn.belrara.mianmo.myretrofit.bean;

import java.util.List;

/**
 * Description:收货地址列表
 */

public class AddressBean {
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

    /**
     * One address. Every value, isDefault included, is kept as the string the server sent, so
     * callers compare strings rather than booleans.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String detailAddress;
        private String isDefault;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getIsDefault() {
            return isDefault;
        }
    }
}
