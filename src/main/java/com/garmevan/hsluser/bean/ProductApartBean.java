/*
 * Models a response whose data holds a page number and a list of ItemProductApart rows, each a
 * product summary with supplier, category, pricing, timing and sales counters. Every accessor
 * stores or returns its field unchanged, so all conversion and checking falls to callers. Unlike
 * ProductListBean.Product, price and originalPrice are plain ints here, and no getter formats
 * them. ProductApartMessage carries only page, with no total or page-count fields, so this type
 * alone cannot tell a caller whether more pages exist.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class ProductApartBean {

    private int code;
    private String message;
    /**
     * Null until setData runs; a call to getData().getRows() needs a null check at both levels
     * before iterating.
     */
    private ProductApartMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ProductApartMessage getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(ProductApartMessage data) {
        this.data = data;
    }

    /**
     * A page wrapper in which page and rows are independent values; nothing keeps page consistent
     * with the list's contents.
     */
    public static class ProductApartMessage {

        private int page;
        /**
         * setRows assigns the list reference and getRows returns it directly, so a change made
         * through one caller's reference is seen by every other holder of this object.
         */
        private List<ItemProductApart> rows;

        public int getPage() {
            return page;
        }

        public List<ItemProductApart> getRows() {
            return rows;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRows(List<ItemProductApart> rows) {
            this.rows = rows;
        }

        /**
         * One product row; its fields mirror ProductListBean.Product except that the two price
         * fields are ints and no getter transforms a value.
         */
        public static class ItemProductApart {

            private int id;
            private String name;
            private String description;
            private String imageUrl;
            private int supplierId;
            private String supplierName;
            private int categoryId;
            /**
             * category and categoryId are separate ints with separate setters; nothing ties one to
             * the other.
             */
            private int category;
            /**
             * Typed Object, so the assigned value comes back without conversion, and callers must
             * check its runtime type before casting.
             */
            private Object images;
            /**
             * An int, unlike the BigDecimal price in ProductListBean.Product and
             * ProductDetailBean.ProductDetail, so a fractional amount such as 12.5 cannot be
             * represented here.
             */
            private int price;
            private int size;
            private int status;
            private int type;
            /**
             * addTime and shelfTime are longs that default to 0 when unset, so 0 cannot be told
             * apart from a missing value.
             */
            private long addTime;
            private long shelfTime;
            /**
             * Typed Object like images, and null when unset.
             */
            private Object shelf;
            private int soldNum;
            private int goodsType;
            /**
             * Read through isFreeShipping rather than getFreeShipping, following the JavaBeans
             * pattern for boolean accessors.
             */
            private boolean freeShipping;
            private int bedroom;
            private int evaluationNum;
            /**
             * An int like price; nothing compares it with price or requires it to be higher.
             */
            private int originalPrice;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public int getCategory() {
                return category;
            }

            public Object getImages() {
                return images;
            }

            public int getPrice() {
                return price;
            }

            public int getSize() {
                return size;
            }

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public long getAddTime() {
                return addTime;
            }

            public long getShelfTime() {
                return shelfTime;
            }

            public Object getShelf() {
                return shelf;
            }

            public int getSoldNum() {
                return soldNum;
            }

            public int getGoodsType() {
                return goodsType;
            }

            public boolean isFreeShipping() {
                return freeShipping;
            }

            public int getBedroom() {
                return bedroom;
            }

            public int getEvaluationNum() {
                return evaluationNum;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public void setImages(Object images) {
                this.images = images;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setShelfTime(long shelfTime) {
                this.shelfTime = shelfTime;
            }

            public void setShelf(Object shelf) {
                this.shelf = shelf;
            }

            public void setSoldNum(int soldNum) {
                this.soldNum = soldNum;
            }

            public void setGoodsType(int goodsType) {
                this.goodsType = goodsType;
            }

            public void setFreeShipping(boolean freeShipping) {
                this.freeShipping = freeShipping;
            }

            public void setBedroom(int bedroom) {
                this.bedroom = bedroom;
            }

            public void setEvaluationNum(int evaluationNum) {
                this.evaluationNum = evaluationNum;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }
        }
    }
}
