/*
 * Holds a paged response whose entries are grouped by shop. The outer object carries code, message
 * and a ProductMessage. ProductMessage carries paging counters and ItemShop rows, and each
 * ItemShop carries shop details and a list of ItemProduct entries. Both entry levels have an
 * ischeck flag that starts false and changes only through setIscheck. ItemProduct exposes its
 * BigDecimal price only as a string from ViewUtils.formatPrice. The shop flag and the product
 * flags are separate fields that nothing here keeps in step, so a caller that wants a shop's flag
 * to match its products must set each one itself.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ShopCarBean {

    private int code;
    private ProductMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public ProductMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ProductMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class ProductMessage {

        /**
         * Paging values are stored as given; none is computed from another or from the size of
         * rows.
         */
        private int total;
        private int totalPage;
        private int page;
        private int length;
        private int offset;
        private List<ItemShop> rows;

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public int getPage() {
            return page;
        }

        public List<ItemShop> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRows(List<ItemShop> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Serializable, so a shop entry with its product list can be written by Java
         * serialization. This succeeds only if the assigned list object and every ItemProduct in
         * it can be serialized as well.
         */
        public static class ItemShop implements Serializable{

            private List<ItemProduct> list;
            private String remark;
            private String shopName;
            private int shopUserId;
            /**
             * Starts false on each new instance. The getter is named ischeck() rather than
             * isIscheck() or getIscheck(), so JavaBeans-style introspection will not pair it with
             * setIscheck as one property.
             */
            private boolean ischeck = false;

            public List<ItemProduct> getList() {
                return list;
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

            public boolean ischeck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public void setList(List<ItemProduct> list) {
                this.list = list;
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

            public static class ItemProduct implements Serializable{

                /**
                 * Taken as a BigDecimal by setPrice, but getPrice returns
                 * ViewUtils.formatPrice(price), so the unformatted amount cannot be read back
                 * through this class.
                 */
                private BigDecimal price;
                private int goodsId;
                /**
                 * A plain int with no bounds applied here; zero or negative counts are kept
                 * exactly as set.
                 */
                private int num;
                private int userId;
                private int orderId;
                private long addTime;
                private int goodsType;
                private String color;
                private String specification;
                /**
                 * Typed Object and null by default, so callers must check its runtime type before
                 * casting. Because Object itself is not Serializable, a non-serializable value
                 * here makes Java serialization of the product fail.
                 */
                private Object supplierName;
                private int id;
                private int status;
                private String goodsImageUrl;
                private String goodsName;
                /**
                 * A product-level flag, independent of the enclosing ItemShop's ischeck; it also
                 * starts false and is changed only by setIscheck.
                 */
                private boolean ischeck = false;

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
                 * Returns a String rather than the BigDecimal passed to setPrice. The formatting,
                 * including what happens for a null price, is decided entirely by
                 * ViewUtils.formatPrice.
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

                public boolean ischeck() {
                    return ischeck;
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

                public void setIscheck(boolean ischeck) {
                    this.ischeck = ischeck;
                }

                public void setNum(int num) {
                    this.num = num;
                }

                public void setOrderId(int orderId) {
                    this.orderId = orderId;
                }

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
