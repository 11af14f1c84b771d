/*
 * Holds the parsed reply for one order: a wrapper with code, message and a SignMessage payload
 * that carries the buyer, shop, shipping details and a list of SignProduct lines. All classes are
 * plain holders whose setters store values unchanged. The two price values, the order total and
 * each line's price, are kept as BigDecimal but only read back as text made by
 * ViewUtils.formatPrice. Nothing here works the total out from the lines; it is simply stored as
 * given.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply wrapper with the same code, data and message layout as the other beans in this package.
 */
public class SignDetailBean {

    private int code;
    /**
     * Null until set; callers read data only after checking it.
     */
    private SignMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public SignMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(SignMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Order payload; its fields are independent slots with no checks between them.
     */
    public static class SignMessage {

        private long addTime;
        private String address;
        /**
         * The shipping fields, from expressCarNumber through expressType, are all free strings,
         * expressStatus included, so any status meaning is left to the code that reads them.
         */
        private String expressCarNumber;
        private String expressName;
        private String expressNumber;
        private String expressStatus;
        private String expressTel;
        private String expressType;
        private int id;
        private String orderNo;
        private String phone;
        private String realName;
        private String remark;
        private String shopName;
        private int shopUserId;
        private int status;
        /**
         * The order total as sent; no getter exposes this BigDecimal directly.
         */
        private BigDecimal totalPrice;
        private int userId;
        /**
         * Product lines of the order; null unless set, and returned by reference, so caller edits
         * change this object.
         */
        private List<SignProduct> list;

        public long getAddTime() {
            return addTime;
        }

        public String getAddress() {
            return address;
        }

        public String getExpressCarNumber() {
            return expressCarNumber;
        }

        public String getExpressName() {
            return expressName;
        }

        public String getExpressNumber() {
            return expressNumber;
        }

        public String getExpressStatus() {
            return expressStatus;
        }

        public String getExpressTel() {
            return expressTel;
        }

        public String getExpressType() {
            return expressType;
        }

        public int getId() {
            return id;
        }

        public List<SignProduct> getList() {
            return list;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }

        public String getRemark() {
            return remark;
        }

        public String getShopName() {
            return shopName;
        }

        public int getShopUserId() {
            return shopUserId;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns the formatted text from ViewUtils.formatPrice, not the number, so it cannot feed
         * further arithmetic; each call formats again.
         */
        public String getTotalPrice() {
            return ViewUtils.formatPrice(totalPrice);
        }

        public int getUserId() {
            return userId;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setExpressCarNumber(String expressCarNumber) {
            this.expressCarNumber = expressCarNumber;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public void setExpressNumber(String expressNumber) {
            this.expressNumber = expressNumber;
        }

        public void setExpressStatus(String expressStatus) {
            this.expressStatus = expressStatus;
        }

        public void setExpressTel(String expressTel) {
            this.expressTel = expressTel;
        }

        public void setExpressType(String expressType) {
            this.expressType = expressType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setList(List<SignProduct> list) {
            this.list = list;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopUserId(int shopUserId) {
            this.shopUserId = shopUserId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Writes a BigDecimal while getTotalPrice reads a String, so the property's read and write
         * types differ.
         */
        public void setTotalPrice(BigDecimal totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * One product line of the order; it repeats orderId, userId and the shop fields at line
         * level, and nothing here checks them against the parent order.
         */
        public static class SignProduct {

            private long addTime;
            private String color;
            private int goodsId;
            private String goodsImageUrl;
            private String goodsName;
            private int goodsType;
            private int id;
            /**
             * Count for this line, stored as given; nothing multiplies it by price or checks it
             * against the order total.
             */
            private int num;
            private int orderId;
            /**
             * Unit price of the line, readable only as formatted text through getPrice.
             */
            private BigDecimal price;
            private String shopName;
            private int shopUserId;
            private String specification;
            private int status;
            private int userId;

            public long getAddTime() {
                return addTime;
            }

            public String getColor() {
                return color;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public String getGoodsImageUrl() {
                return goodsImageUrl;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public int getGoodsType() {
                return goodsType;
            }

            public int getId() {
                return id;
            }

            public int getNum() {
                return num;
            }

            public int getOrderId() {
                return orderId;
            }

            /**
             * Same conversion as getTotalPrice: the BigDecimal goes through ViewUtils.formatPrice
             * and comes back as String.
             */
            public String getPrice() {
                return ViewUtils.formatPrice(price);
            }

            public String getShopName() {
                return shopName;
            }

            public int getShopUserId() {
                return shopUserId;
            }

            public String getSpecification() {
                return specification;
            }

            public int getStatus() {
                return status;
            }

            public int getUserId() {
                return userId;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsImageUrl(String goodsImageUrl) {
                this.goodsImageUrl = goodsImageUrl;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setGoodsType(int goodsType) {
                this.goodsType = goodsType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            /**
             * Takes a BigDecimal while getPrice returns a String, so the read and write types of
             * this property differ.
             */
            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setShopUserId(int shopUserId) {
                this.shopUserId = shopUserId;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
