/*
 * Wraps one register-income record, an id, an amount and a status, with a code but, unlike most
 * beans here, no message.
 */
package com.garmevan.hsluser.bean;

/**
 * Response of the register income: status 0 not applied, 1 in review, 2 paid.
 */
public class RegisterIncomeBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int, so the amount carries no fraction.
         */
        private int amount;
        private int id;
        private int status;

        public int getAmount() {
            return amount;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }
    }
}
