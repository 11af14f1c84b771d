/*
 * Wraps the chosen effect images as a list of name and price pairs.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the chosen effect images with their prices.
 */
public class RequestPriceBean {

    private int code;
    private String message;
    /**
     * PriceBean here means the nested class below, which shadows the top-level PriceBean of this
     * package.
     */
    private List<PriceBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<PriceBean> getData() {
        return data;
    }

    public static class PriceBean {

        private String name;
        private String price;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
