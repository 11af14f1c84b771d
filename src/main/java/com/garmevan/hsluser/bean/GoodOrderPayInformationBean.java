/*
 * Wraps a mall order's payment data, whose DataBean holds just addTime.
 */
package com.garmevan.hsluser.bean;

/**
 * Response of a mall order's payment information.
 */
public class GoodOrderPayInformationBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A long, so a missing value reads as 0 rather than null.
         */
        private long addTime;

        public long getAddTime() {
            return addTime;
        }
    }
}
