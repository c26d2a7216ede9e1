/*
 * Holds the user profile response, with every profile value under data stored as a string. Gson
 * sets each field from the JSON key of the same name and leaves it null if the key is absent, so
 * any of these getters can return null.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:用户信息
 */

public class MyInfoBean {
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
        private String id;
        private String name;
        private String img;
        private String level;
        /**
         * nowNums and standNums are both strings, so comparing or dividing them needs parsing
         * first, and a null or non-numeric value fails at that step.
         */
        private String nowNums;
        private String standNums;
        private String userStoreName;
        private String parentStoreName;
        /**
         * isBind, sex and birthday also arrive as raw strings, with no conversion or range check
         * in this class.
         */
        private String isBind;
        private String mobile;
        private String sex;
        private String birthday;
        private String qq;
        private String wechat;
        private String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getLevel() {
            return level;
        }

        public String getNowNums() {
            return nowNums;
        }

        public String getStandNums() {
            return standNums;
        }

        public String getUserStoreName() {
            return userStoreName;
        }

        public String getParentStoreName() {
            return parentStoreName;
        }

        public String getIsBind() {
            return isBind;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getAddress() {
            return address;
        }
    }
}
