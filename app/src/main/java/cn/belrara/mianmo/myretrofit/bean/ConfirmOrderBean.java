/*
 * Holds the preview for confirming an order: one delivery address, one goods entry and the
 * freight, nested under data. Gson fills each level by key name, so a missing address or goods
 * object leaves that reference null, and getAddress or getGoods must be checked before reading
 * from it.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:提交订单（确认订单预览）
 */

public class ConfirmOrderBean {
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
        private Address address;
        private Goods goods;
        /**
         * freight, like price and count, is a string, so any total built from them needs each one
         * parsed first.
         */
        private String freight;

        public Address getAddress() {
            return address;
        }

        public Goods getGoods() {
            return goods;
        }

        public String getFreight() {
            return freight;
        }

        /**
         * location and detail arrive as two separate strings, so showing a full address means
         * joining them.
         */
        public static class Address {
            private String id;
            private String name;
            private String phone;
            private String location;
            private String detail;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getLocation() {
                return location;
            }

            public String getDetail() {
                return detail;
            }
        }

        /**
         * A single goods object rather than a list, so this preview covers exactly one product
         * together with its count.
         */
        public static class Goods {
            private String imgUrl;
            private String title;
            private String count;
            private String price;
            private String type;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getCount() {
                return count;
            }

            public String getPrice() {
                return price;
            }

            public String getType() {
                return type;
            }
        }
    }
}
