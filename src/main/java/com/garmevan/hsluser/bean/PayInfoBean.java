/*
 * Holds one payment record inside a response envelope of code, message and a PayMessage payload.
 * PayMessage has its own code field, separate from the envelope's code, so the two can differ and
 * are read through different getters. Its price is stored as BigDecimal and read back as a String
 * produced by ViewUtils.formatPrice, while proportion stays a raw double.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;

public class PayInfoBean {

    /**
     * 实体类
     */
    private int code;
    /**
     * Null until setData is called, so getData must be checked before reading the payment fields.
     */
    private PayMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public PayMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(PayMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The payment record itself; int fields read 0 and reference fields read null until their
     * setters run.
     */
    public static class PayMessage {

        private String address;
        /**
         * A separate int from the envelope's code, so reading one says nothing about the other.
         */
        private int code;
        private int id;
        /**
         * Typed Object, so any value can be stored and callers must check its type before casting.
         */
        private Object identification;
        private int intentionOrderId;
        private int linkId;
        private String payContent;
        private String payLink;
        private String payType;
        /**
         * Kept as an exact BigDecimal and turned into text only when getPrice is called.
         */
        private BigDecimal price;
        private double proportion;
        private String realName;
        private int sort;
        private int status;
        private String title;
        private int userId;
        private int workerUserId;

        public String getAddress() {
            return address;
        }

        public int getCode() {
            return code;
        }

        public int getId() {
            return id;
        }

        public Object getIdentification() {
            return identification;
        }

        public int getIntentionOrderId() {
            return intentionOrderId;
        }

        public int getLinkId() {
            return linkId;
        }

        public String getPayContent() {
            return payContent;
        }

        public String getPayLink() {
            return payLink;
        }

        public String getPayType() {
            return payType;
        }

        /**
         * Returns a String formatted by ViewUtils.formatPrice, not the stored BigDecimal, so the
         * value read here must be parsed again before it can go back into setPrice.
         */
        public String getPrice() {
            return ViewUtils.formatPrice(price);
        }

        public double getProportion() {
            return proportion;
        }

        public String getRealName() {
            return realName;
        }

        public int getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public int getUserId() {
            return userId;
        }

        public int getWorkerUserId() {
            return workerUserId;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdentification(Object identification) {
            this.identification = identification;
        }

        public void setIntentionOrderId(int intentionOrderId) {
            this.intentionOrderId = intentionOrderId;
        }

        public void setLinkId(int linkId) {
            this.linkId = linkId;
        }

        public void setPayContent(String payContent) {
            this.payContent = payContent;
        }

        public void setPayLink(String payLink) {
            this.payLink = payLink;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        /**
         * Takes a BigDecimal although getPrice returns a String, so this property reads and writes
         * with different types.
         */
        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setProportion(double proportion) {
            this.proportion = proportion;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWorkerUserId(int workerUserId) {
            this.workerUserId = workerUserId;
        }
    }
}
