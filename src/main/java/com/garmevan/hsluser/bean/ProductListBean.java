/*
 * Models a paged list response: data carries five int paging counters and a list of Product rows,
 * each a product summary with supplier, category, price and sales fields. Accessors store and
 * return values as given, so nothing here derives totalPage from total or checks page against
 * totalPage. Callers deciding whether to fetch more must trust the counters they receive. The only
 * transformed value is Product.getPrice, which formats the stored BigDecimal through
 * ViewUtils.formatPrice, so price reads as text while originalPrice stays a raw double.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class ProductListBean {

    /**
     * An int status that is 0 until setCode runs.
     */
    private int code;
    private String message;
    /**
     * Null until setData runs; check it before reading getRows or any counter.
     */
    private ItemProduct data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ItemProduct getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(ItemProduct data) {
        this.data = data;
    }

    /**
     * A page of results that holds paging counters plus the rows list, not a single product.
     */
    public static class ItemProduct {

        /**
         * totalPage, total, page, length and offset are five independent ints; none is computed
         * from another or from the size of rows, so inconsistent values pass through unchanged.
         */
        private int totalPage;
        private int total;
        private int page;
        private int length;
        private int offset;
        /**
         * Stored and returned by reference, so edits made through getRows change this object's
         * rows; it is null until setRows runs.
         */
        private List<Product> rows;

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        /**
         * Returns 0 if never set, which a caller cannot tell apart from a response that reports
         * zero pages.
         */
        public int getTotalPage() {
            return totalPage;
        }

        public int getTotal() {
            return total;
        }

        public int getPage() {
            return page;
        }


        public List<Product> getRows() {
            return rows;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setRows(List<Product> rows) {
            this.rows = rows;
        }

        /**
         * One row of the list; it shares most fields with ProductApartBean's item and
         * ProductDetailBean.ProductDetail, but of the three, only its getPrice formats the value.
         */
        public static class Product {

            private int id;
            private String name;
            private String description;
            private String imageUrl;
            private int supplierId;
            private int categoryId;
            /**
             * category and categoryId are separate ints; nothing keeps them in step.
             */
            private int category;
            /**
             * Typed Object, unlike ProductDetail's List of strings, so callers must check the
             * runtime type before treating it as a list.
             */
            private Object images;
            /**
             * Written as a BigDecimal through setPrice but read as a String through getPrice; no
             * getter returns the number.
             */
            private BigDecimal price;
            private int size;
            private int status;
            private int type;
            private long addTime;
            /**
             * A long here, while ProductDetail holds shelfTime as an Object; it is 0 when unset.
             */
            private long shelfTime;
            private Object shelf;
            private int soldNum;
            private int goodsType;
            private boolean freeShipping;
            private int bedroom;
            private int evaluationNum;
            /**
             * A double, unlike the BigDecimal price beside it, so it is returned unformatted and
             * comparing it with price needs a conversion.
             */
            private double originalPrice;
            private String supplierName;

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

            public int getCategoryId() {
                return categoryId;
            }

            public int getCategory() {
                return category;
            }

            public Object getImages() {
                return images;
            }

            /**
             * Formats on each call through ViewUtils.formatPrice and does not cache the result;
             * the formatted text cannot be passed back to setPrice, which takes a BigDecimal.
             */
            public String getPrice() {
                return ViewUtils.formatPrice(price);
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

            /**
             * A boolean read through isFreeShipping; it is false when unset.
             */
            public boolean isFreeShipping() {
                return freeShipping;
            }

            public int getBedroom() {
                return bedroom;
            }

            public int getEvaluationNum() {
                return evaluationNum;
            }

            public double getOriginalPrice() {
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

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public void setImages(Object images) {
                this.images = images;
            }

            public void setPrice(BigDecimal price) {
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

            public void setOriginalPrice(double originalPrice) {
                this.originalPrice = originalPrice;
            }

            /**
             * The supplierName accessors sit after setOriginalPrice but behave like the rest: a
             * plain store and return, not linked to supplierId.
             */
            public String getSupplierName() {
                return supplierName;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }
        }
    }
}
