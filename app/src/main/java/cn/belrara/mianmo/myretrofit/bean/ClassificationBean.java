/*
 * Holds a product list response in which data has one Data item per product, with id, image,
 * title, subtitle, price, sales count and type. If the JSON has no data key, data is null rather
 * than an empty list.
 */
package cn.belrara.mianmo.myretrofit.bean;

import java.util.List;

/**
 * Description:分类/搜索商品列表
 */

public class ClassificationBean {
    private String code;
    private String message;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Numbers such as price and sellnums stay strings as sent, so any arithmetic or numeric
     * sorting on them needs parsing first.
     */
    public static class Data {
        private String gid;
        private String img;
        private String title;
        private String subtitle;
        private String price;
        private String sellnums;
        private String type;

        public String getGid() {
            return gid;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getPrice() {
            return price;
        }

        public String getSellnums() {
            return sellnums;
        }

        public String getType() {
            return type;
        }
    }
}
