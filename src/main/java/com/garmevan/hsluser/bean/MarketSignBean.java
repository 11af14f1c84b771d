/*
 * Holds a paged response: an outer envelope with a numeric code, a message and a MarketSignMessage
 * payload, whose rows are SignStore records that each carry their own list of MarketSign line
 * items. Data sits in three nested levels, from the envelope to the page, then to each SignStore,
 * then to its MarketSign entries. The two money fields are stored as BigDecimal but read back as
 * String, because their getters pass the value through ViewUtils.formatPrice. No setter here
 * checks or copies its argument, so what is set is what the matching getter returns.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Outer wrapper of the response; code and message describe the call result and data carries the
 * page of rows.
 */
public class MarketSignBean {

    /**
     * A primitive int, so it reads back as 0 when never set, and a caller cannot tell a missing
     * code from a real zero.
     */
    private int code;
    /**
     * Null until setData is called, so getData must be checked before reading page, totalPage or
     * rows through it.
     */
    private MarketSignMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public MarketSignMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(MarketSignMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One page of SignStore rows; page and totalPage are stored as given, with no check that page
     * falls within totalPage or that rows matches either number.
     */
    public static class MarketSignMessage {

        private int page;
        private int totalPage;
        /**
         * Held by reference: getRows hands back the very list passed to setRows, so changes
         * through either side show in both, and it is null rather than empty if never set.
         */
        private List<SignStore> rows;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<SignStore> getRows() {
            return rows;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setRows(List<SignStore> rows) {
            this.rows = rows;
        }

        /**
         * One order-level record; its own list field nests the MarketSign items that belong to it.
         */
        public static class SignStore {

            /**
             * A long, so values beyond the int range fit; it is stored and returned without any
             * conversion.
             */
            private long addTime;
            private String address;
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
            /**
             * Typed Object, so any value can be stored here and callers must check its runtime
             * type before casting.
             */
            private Object remark;
            private String shopName;
            private int shopUserId;
            private int status;
            /**
             * Kept as an exact BigDecimal and turned into text only when getTotalPrice is called.
             */
            private BigDecimal totalPrice;
            private int userId;
            private List<MarketSign> list;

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

            public String getOrderNo() {
                return orderNo;
            }

            public String getPhone() {
                return phone;
            }

            public String getRealName() {
                return realName;
            }

            public Object getRemark() {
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
             * Returns a String, not the stored BigDecimal, so this getter and setTotalPrice differ
             * in type; a value read here has to be parsed back into a BigDecimal before it can be
             * set again, and each call formats anew with nothing cached.
             */
            public String getTotalPrice() {
                return ViewUtils.formatPrice(totalPrice);
            }

            public int getUserId() {
                return userId;
            }

            /**
             * Returns the stored list itself, or null if setList was never called.
             */
            public List<MarketSign> getList() {
                return list;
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

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public void setRemark(Object remark) {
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
             * BigDecimal is immutable, so the stored value cannot change after it is set even
             * though the reference is kept.
             */
            public void setTotalPrice(BigDecimal totalPrice) {
                this.totalPrice = totalPrice;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setList(List<MarketSign> list) {
                this.list = list;
            }

            /**
             * One line item inside a SignStore; its int fields read as 0 and its reference fields
             * as null until their setters run.
             */
            public static class MarketSign {

                private long addTime;
                private String color;
                private int goodsId;
                private String goodsImageUrl;
                private String goodsName;
                private int goodsType;
                private int id;
                private int num;
                private int orderId;
                /**
                 * Same pattern as SignStore.totalPrice: exact BigDecimal inside, formatted text
                 * from the getter.
                 */
                private BigDecimal price;
                private String specification;
                private int status;
                /**
                 * Typed Object, so it accepts any value and is returned uncast; callers convert it
                 * themselves.
                 */
                private Object supplierName;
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
                 * Formats the stored BigDecimal through ViewUtils.formatPrice on each call, so the
                 * String returned here cannot be handed back to setPrice as is.
                 */
                public String getPrice() {
                    return ViewUtils.formatPrice(price);
                }

                public String getSpecification() {
                    return specification;
                }

                public int getStatus() {
                    return status;
                }

                public Object getSupplierName() {
                    return supplierName;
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
                 * Takes a BigDecimal although getPrice returns a String, so reading and writing
                 * this property use different types.
                 */
                public void setPrice(BigDecimal price) {
                    this.price = price;
                }

                public void setSpecification(String specification) {
                    this.specification = specification;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setSupplierName(Object supplierName) {
                    this.supplierName = supplierName;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }
            }
        }
    }
}
