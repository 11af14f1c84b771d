/*
 * Wraps the effect images on offer: each PhotoPrice is a title over a list of
 * EffectImageDetailsVosBean entries, each an id, a name and a price.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the effect images on offer, grouped under titles.
 */
public class PhotoPriceBean {

    private int code;
    private String message;
    private List<PhotoPrice> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<PhotoPrice> getData() {
        return data;
    }

    public static class PhotoPrice {

        private List<EffectImageDetailsVosBean> effectImageDetailsVos;
        private String title;

        public List<EffectImageDetailsVosBean> getEffectImageDetailsVos() {
            return effectImageDetailsVos;
        }

        public String getTitle() {
            return title;
        }

        public static class EffectImageDetailsVosBean {

            /**
             * The id is an int and reads 0 when absent.
             */
            private int id;
            private String name;
            /**
             * The price is a String, not a number, so any sum needs parsing, and text that is not
             * a number fails to parse.
             */
            private String price;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
