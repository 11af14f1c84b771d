/*
 * Holds one page of wallet entries inside a code/message envelope. WalletDetailBean's data is a
 * WalletDetailMessage with the page number, page count and a list of Rows, and each Rows is one
 * entry with amounts, status text and identifiers. Both amount getters in Rows turn the stored
 * BigDecimal into a two-decimal string, using "0.00" when the value is null, while every other
 * accessor passes its field through unchanged.
 */
package com.garmevan.hsluser.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class WalletDetailBean {

    private int code;
    private WalletDetailMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public WalletDetailMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(WalletDetailMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing WalletDetailBean, as in
     * detailBean.new WalletDetailMessage().
     */
    public class WalletDetailMessage {

        private int page;
        private int totalPage;
        /**
         * Null until setRows is called; an unset list and an empty list differ, so callers
         * iterating it must check for null.
         */
        private List<Rows> rows;

        public int getPage() {
            return page;
        }

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRows(List<Rows> rows) {
            this.rows = rows;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * The label reads WalletDetailBean although this is the nested data object. Rows declares
         * no toString, so each list element prints as its class name and hash code.
         */
        @Override
        public String toString() {
            return "WalletDetailBean{" +
                    "page=" + page +
                    ", totalPage=" + totalPage +
                    ", rows=" + rows +
                    '}';
        }

        /**
         * Inner class of the inner WalletDetailMessage, so each Rows holds a reference to its
         * enclosing WalletDetailMessage and is created through one, as message.new Rows().
         */
        public class Rows implements Serializable {

            /**
             * A long, as is orderNo, so values past the int range fit.
             */
            private long addTime;
            private BigDecimal amount;
            private BigDecimal availableAmount;
            private String cashOutStatus;
            private String content;
            private int contentType;
            private int id;
            private long orderNo;
            private int type;
            private int userId;
            private String username;

            public long getAddTime() {
                return addTime;
            }

            /**
             * Returns "0.00" for null; otherwise formats with DecimalFormat("0.00") using
             * half-even rounding and default-locale symbols, so -3.5 gives "-3.50" and 1234567.8
             * gives "1234567.80" with no grouping.
             */
            public String getAmount() {
                if (amount==null){
                    return "0.00";
                }
                return new DecimalFormat("0.00").format(amount);
            }

            /**
             * Same rule as getAmount, applied to this row's availableAmount.
             */
            public String getAvailableAmount() {
                if (availableAmount==null){
                    return "0.00";
                }
                return new DecimalFormat("0.00").format(availableAmount);
            }

            public String getCashOutStatus() {
                return cashOutStatus;
            }

            public String getContent() {
                return content;
            }

            public int getContentType() {
                return contentType;
            }

            public int getId() {
                return id;
            }

            public long getOrderNo() {
                return orderNo;
            }

            public int getType() {
                return type;
            }

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setAmount(BigDecimal amount) {
                this.amount = amount;
            }

            public void setAvailableAmount(BigDecimal availableAmount) {
                this.availableAmount = availableAmount;
            }

            public void setCashOutStatus(String cashOutStatus) {
                this.cashOutStatus = cashOutStatus;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setOrderNo(long orderNo) {
                this.orderNo = orderNo;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setUsername(String username) {
                this.username = username;
            }

        }
    }
}
