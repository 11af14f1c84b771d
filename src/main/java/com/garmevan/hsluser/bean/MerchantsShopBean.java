/*
 * Holds a paged list of goods: an envelope with code, message and a DataBean page, whose rows are
 * RowsBean records of one item each. The page carries five int counters (length, offset, page,
 * total, totalPage) that are stored exactly as set, and nothing here checks that they agree with
 * each other or with the size of rows. Unlike the BigDecimal prices that other beans format into
 * text, price here is a plain double and comes back unchanged. Many row fields are typed Object,
 * so they accept any value and the caller must check the runtime type before using one.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Outer wrapper of the response; code reads as 0 and data as null until their setters run.
 */
public class MerchantsShopBean {

    /**
     * A primitive int, so a never-set code and a real code of zero look the same to callers.
     */
    private int code;
    /**
     * Null until setData is called, so getData must be checked before its counters or rows are
     * read.
     */
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One page of goods rows together with the counters that describe the page.
     */
    public static class DataBean {

        /**
         * The five int counters in this class are independent fields; none is derived from
         * another, and setting rows does not update any of them.
         */
        private int length;
        private int offset;
        private int page;
        private int total;
        private int totalPage;
        /**
         * Null rather than empty if setRows was never called.
         */
        private List<RowsBean> rows;

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through it changes this
         * bean's rows.
         */
        public List<RowsBean> getRows() {
            return rows;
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

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One goods record; int fields read 0, boolean reads false and reference fields read null
         * until set.
         */
        public static class RowsBean {

            /**
             * A long, so values beyond the int range fit; it is stored and returned unchanged.
             */
            private long addTime;
            private String afterSale;
            private String attribute;
            private int brandId;
            private String brandName;
            private int category;
            private int categoryId;
            private String categoryName;
            /**
             * Typed Object, so any value can be stored and callers must check its type before
             * casting.
             */
            private Object customMade;
            private String description;
            private int evaluationNum;
            /**
             * A primitive boolean, so it reads false when unset; its getter is isFreeShipping,
             * following the JavaBeans rule for boolean properties.
             */
            private boolean freeShipping;
            private int goodsType;
            private int id;
            private String imageUrl;
            /**
             * Typed Object while imageUrl and slaveImageUrl are String, so this one needs a type
             * check before use.
             */
            private Object images;
            /**
             * Typed Object rather than boolean, so it can read null when unset, unlike
             * freeShipping, and its getter uses the get prefix.
             */
            private Object isCollected;
            private int linkId;
            private String name;
            private int payWap;
            /**
             * A binary double: a decimal such as 0.1 is held only approximately, and getPrice
             * returns the raw value with no formatting.
             */
            private double price;
            /**
             * Typed Object, separate from the double price field, and returned uncast.
             */
            private Object prices;
            private int procurementSite;
            /**
             * Typed Object while addTime is a long, so the two time fields cannot be compared
             * without converting this one first.
             */
            private Object recommendTime;
            private String sellingPoint;
            private Object shelf;
            /**
             * Typed Object; callers must check its runtime type before reading it as a time.
             */
            private Object shelfTime;
            private int shelfType;
            private Object shopCode;
            private int shopId;
            private String shopLogoUrl;
            private String shopName;
            private int shopRecommend;
            private int shopUserId;
            private String sku;
            private String slaveImageUrl;
            private int soldNum;
            private int status;
            /**
             * Typed Object, unlike the String image URL fields, so it needs a type check before
             * use as text.
             */
            private Object threeDImageUrl;
            private int totalNum;
            /**
             * Typed Object and separate from the int goodsType; the two are stored and read
             * independently.
             */
            private Object type;
            private String unit;

            public long getAddTime() {
                return addTime;
            }

            public String getAfterSale() {
                return afterSale;
            }

            public String getAttribute() {
                return attribute;
            }

            public int getBrandId() {
                return brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public int getCategory() {
                return category;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public Object getCustomMade() {
                return customMade;
            }

            public String getDescription() {
                return description;
            }

            public int getEvaluationNum() {
                return evaluationNum;
            }

            public int getGoodsType() {
                return goodsType;
            }

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public Object getImages() {
                return images;
            }

            public Object getIsCollected() {
                return isCollected;
            }

            public int getLinkId() {
                return linkId;
            }

            public String getName() {
                return name;
            }

            public int getPayWap() {
                return payWap;
            }

            /**
             * Returns the raw double, so any rounding or text formatting for display is left to
             * the caller.
             */
            public double getPrice() {
                return price;
            }

            public Object getPrices() {
                return prices;
            }

            public int getProcurementSite() {
                return procurementSite;
            }

            public Object getRecommendTime() {
                return recommendTime;
            }

            public String getSellingPoint() {
                return sellingPoint;
            }

            public Object getShelf() {
                return shelf;
            }

            public Object getShelfTime() {
                return shelfTime;
            }

            public int getShelfType() {
                return shelfType;
            }

            public Object getShopCode() {
                return shopCode;
            }

            public int getShopId() {
                return shopId;
            }

            public String getShopLogoUrl() {
                return shopLogoUrl;
            }

            public String getShopName() {
                return shopName;
            }

            public int getShopRecommend() {
                return shopRecommend;
            }

            public int getShopUserId() {
                return shopUserId;
            }

            public String getSku() {
                return sku;
            }

            public String getSlaveImageUrl() {
                return slaveImageUrl;
            }

            public int getSoldNum() {
                return soldNum;
            }

            public int getStatus() {
                return status;
            }

            public Object getThreeDImageUrl() {
                return threeDImageUrl;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public Object getType() {
                return type;
            }

            public String getUnit() {
                return unit;
            }

            /**
             * Boolean getter in is-form, so bean tooling sees the property as freeShipping.
             */
            public boolean isFreeShipping() {
                return freeShipping;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setAfterSale(String afterSale) {
                this.afterSale = afterSale;
            }

            public void setAttribute(String attribute) {
                this.attribute = attribute;
            }

            public void setBrandId(int brandId) {
                this.brandId = brandId;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public void setCustomMade(Object customMade) {
                this.customMade = customMade;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setEvaluationNum(int evaluationNum) {
                this.evaluationNum = evaluationNum;
            }

            /**
             * Stores the flag as given; there is no link to any price or shipping field here.
             */
            public void setFreeShipping(boolean freeShipping) {
                this.freeShipping = freeShipping;
            }

            public void setGoodsType(int goodsType) {
                this.goodsType = goodsType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setImages(Object images) {
                this.images = images;
            }

            public void setIsCollected(Object isCollected) {
                this.isCollected = isCollected;
            }

            public void setLinkId(int linkId) {
                this.linkId = linkId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPayWap(int payWap) {
                this.payWap = payWap;
            }

            /**
             * Takes a double, matching getPrice, so unlike the BigDecimal beans this property
             * reads and writes with one type.
             */
            public void setPrice(double price) {
                this.price = price;
            }

            public void setPrices(Object prices) {
                this.prices = prices;
            }

            public void setProcurementSite(int procurementSite) {
                this.procurementSite = procurementSite;
            }

            public void setRecommendTime(Object recommendTime) {
                this.recommendTime = recommendTime;
            }

            public void setSellingPoint(String sellingPoint) {
                this.sellingPoint = sellingPoint;
            }

            public void setShelf(Object shelf) {
                this.shelf = shelf;
            }

            public void setShelfTime(Object shelfTime) {
                this.shelfTime = shelfTime;
            }

            public void setShelfType(int shelfType) {
                this.shelfType = shelfType;
            }

            public void setShopCode(Object shopCode) {
                this.shopCode = shopCode;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public void setShopLogoUrl(String shopLogoUrl) {
                this.shopLogoUrl = shopLogoUrl;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setShopRecommend(int shopRecommend) {
                this.shopRecommend = shopRecommend;
            }

            public void setShopUserId(int shopUserId) {
                this.shopUserId = shopUserId;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public void setSlaveImageUrl(String slaveImageUrl) {
                this.slaveImageUrl = slaveImageUrl;
            }

            public void setSoldNum(int soldNum) {
                this.soldNum = soldNum;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setThreeDImageUrl(Object threeDImageUrl) {
                this.threeDImageUrl = threeDImageUrl;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            /**
             * Accepts any object, since the field is typed Object.
             */
            public void setType(Object type) {
                this.type = type;
            }

            /**
             * Stored as given, with no check for null or empty text.
             */
            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }
}
