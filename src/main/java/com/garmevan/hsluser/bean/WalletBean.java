/*
 * Holds wallet balances inside a code/message envelope. The two amounts are stored as BigDecimal
 * but their getters return display strings with two decimals, so a BigDecimal set on them cannot
 * be read back as a BigDecimal.
 */
package com.garmevan.hsluser.bean;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class WalletBean {

    private int code;
    private Wallet data;
    private String message;

    public int getCode() {
        return code;
    }

    public Wallet getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Wallet data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Non-static inner class, so each Wallet needs an enclosing WalletBean instance, written as
     * walletBean.new Wallet().
     */
    public class Wallet{

        private int id;
        private BigDecimal totalAmount;
        private BigDecimal availableAmount;

        /**
         * Returns "0.00" for null; otherwise DecimalFormat("0.00") rounds half-even, so 12.345
         * gives "12.34" and 12.355 gives "12.36". The decimal separator follows the default
         * locale.
         */
        public String getAvailableAmount() {
            if (availableAmount==null){
                return "0.00";
            }
            return new DecimalFormat("0.00").format(availableAmount);
        }

        public int getId() {
            return id;
        }

        public String getTotalAmount() {
            if (totalAmount==null){
                return "0.00";
            }
            return new DecimalFormat("0.00").format(totalAmount);
        }

        public void setAvailableAmount(BigDecimal availableAmount) {
            this.availableAmount = availableAmount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Prints the raw BigDecimal values, shown as "null" when unset, not the two-decimal
         * strings the getters return.
         */
        @Override
        public String toString() {
            return "WalletBean{" +
                    "id=" + id +
                    ", totalAmount=" + totalAmount +
                    ", availableAmount=" + availableAmount +
                    '}';
        }
    }
}
