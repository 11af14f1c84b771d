/*
 * Holds four int prices in ItemMessage beside the code and message.
 */
package com.garmevan.hsluser.bean;

/**
 * Response of a worker's four prices.
 */
public class PriceBean {

    private int code;
    private String message;
    /**
     * RequestPriceBean declares its own nested PriceBean, which is a different class from this
     * one.
     */
    private ItemMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ItemMessage getData() {
        return data;
    }

    public static class ItemMessage {

        /**
         * Ints carry no fraction, and a missing price reads 0, the same as a real zero price.
         */
        private int price1;
        private int price2;
        private int price3;
        private int price4;

        public int getPrice1() {
            return price1;
        }

        public int getPrice2() {
            return price2;
        }

        public int getPrice3() {
            return price3;
        }

        public int getPrice4() {
            return price4;
        }
    }
}
