/*
 * Holds an order list response in which each DataBean is one order row: ids, image, title, type,
 * prices, counts, freight and orderstate, all as strings.
 */
package cn.belrara.mianmo.myretrofit.bean;

import java.util.List;

/**
 * Description:订单列表
 */

public class OrderListBean {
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

    public static class DataBean {
        private String oid;
        private String order_no;
        private String img;
        private String title;
        private String type;
        private String price;
        private String sellnums;
        private String paymoney;
        private String freight;
        /**
         * orderstate stays the raw string, so code that branches on it compares strings, not
         * numbers.
         */
        private String orderstate;

        public String getOid() {
            return oid;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getSellnums() {
            return sellnums;
        }

        public String getPaymoney() {
            return paymoney;
        }

        public String getFreight() {
            return freight;
        }

        public String getOrderstate() {
            return orderstate;
        }
    }
}
