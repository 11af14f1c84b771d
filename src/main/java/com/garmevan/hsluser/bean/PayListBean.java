/*
 * Holds a payment summary response: an envelope of code, message and a PayMessage payload that
 * carries a style id, a total price, one PayInfo record and a list of PayInfoResListBean records.
 * The single record and the list entries share most field names but not their types: code, payLink
 * and proportion are Object in the list entries, while PayInfo has an int code, a String payLink
 * and a double proportion, and payType is Object in PayInfo but String in the list. Only the list
 * entries carry a payTime. All three price getters, the total included, return a String formatted
 * by ViewUtils.formatPrice from a stored BigDecimal, and nothing here sums the list prices into
 * totalPrice.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class PayListBean {

    /**
     * 实体类
     */
    private int code;
    /**
     * Null until setData is called, so getData must be checked before reading the summary fields.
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
     * Summary payload; the single PayInfo, the list and the total are set independently and never
     * cross-checked.
     */
    public static class PayMessage {

        private int decorationStyleId;
        /**
         * Holds a PayInfo object, not a flag; its getter is getIsPayInfoRes and it reads null
         * until set.
         */
        private PayInfo isPayInfoRes;
        /**
         * Stored as given rather than computed from payInfoResList, so it can disagree with the
         * sum of the entries' prices.
         */
        private BigDecimal totalPrice;
        /**
         * Held by reference and null rather than empty if never set; getPayInfoResList returns
         * this same list.
         */
        private List<PayInfoResListBean> payInfoResList;

        public int getDecorationStyleId() {
            return decorationStyleId;
        }

        public PayInfo getIsPayInfoRes() {
            return isPayInfoRes;
        }

        public List<PayInfoResListBean> getPayInfoResList() {
            return payInfoResList;
        }

        /**
         * Returns a String formatted from the stored BigDecimal, so setTotalPrice and this getter
         * use different types.
         */
        public String getTotalPrice() {
            return ViewUtils.formatPrice(totalPrice);
        }

        public void setDecorationStyleId(int decorationStyleId) {
            this.decorationStyleId = decorationStyleId;
        }

        public void setIsPayInfoRes(PayInfo isPayInfoRes) {
            this.isPayInfoRes = isPayInfoRes;
        }

        public void setPayInfoResList(List<PayInfoResListBean> payInfoResList) {
            this.payInfoResList = payInfoResList;
        }

        public void setTotalPrice(BigDecimal totalPrice) {
            this.totalPrice = totalPrice;
        }

        /**
         * A single payment record; compared with the list entries it has no payTime, and its code,
         * payLink and proportion have concrete types.
         */
        public static class PayInfo {

            private String address;
            /**
             * An int that reads 0 when unset, while the list entries hold code as Object and can
             * read null.
             */
            private int code;
            private int id;
            private Object identification;
            private int intentionOrderId;
            private int linkId;
            private String payContent;
            private String payLink;
            /**
             * Typed Object here, whereas the list entries hold payType as String, so code reading
             * both must handle each type separately.
             */
            private Object payType;
            private BigDecimal price;
            /**
             * A raw double, returned unchanged with no formatting.
             */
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

            public Object getPayType() {
                return payType;
            }

            /**
             * Formats the stored BigDecimal through ViewUtils.formatPrice on each call; the String
             * result cannot be passed back to setPrice as is.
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

            /**
             * Accepts any object, matching the Object-typed field.
             */
            public void setPayType(Object payType) {
                this.payType = payType;
            }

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

        /**
         * One entry of payInfoResList; several fields that are concrete in PayInfo are typed
         * Object here, so callers must check their runtime type.
         */
        public static class PayInfoResListBean {

            private String address;
            /**
             * Typed Object, so it can read null when unset, unlike the int code in PayInfo.
             */
            private Object code;
            private int id;
            private Object identification;
            private int intentionOrderId;
            private int linkId;
            private String payContent;
            /**
             * Typed Object here while PayInfo holds payLink as String, so it must be checked
             * before use as text.
             */
            private Object payLink;
            /**
             * A long present only in the list entries; it is stored and returned without
             * conversion.
             */
            private long payTime;
            private String payType;
            private BigDecimal price;
            /**
             * Typed Object here while PayInfo stores proportion as a double, so numeric use needs
             * a type check first.
             */
            private Object proportion;
            private String realName;
            private int sort;
            private int status;
            private String title;
            private int userId;
            private int workerUserId;

            public String getAddress() {
                return address;
            }

            public Object getCode() {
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

            public Object getPayLink() {
                return payLink;
            }

            public long getPayTime() {
                return payTime;
            }

            public String getPayType() {
                return payType;
            }

            /**
             * Same formatting path as the other price getters: stored BigDecimal in, formatted
             * String out.
             */
            public String getPrice() {
                return ViewUtils.formatPrice(price);
            }

            public Object getProportion() {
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

            public void setCode(Object code) {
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

            public void setPayLink(Object payLink) {
                this.payLink = payLink;
            }

            /**
             * Stores the long as given, with no range check.
             */
            public void setPayTime(long payTime) {
                this.payTime = payTime;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            /**
             * Takes a BigDecimal although getPrice returns a String, so reading and writing this
             * property use different types.
             */
            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            /**
             * Accepts any object, since the field is typed Object here rather than double.
             */
            public void setProportion(Object proportion) {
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
}
