/*
 * Holds a parsed, paged reply of product records: a wrapper with code and message around a
 * StarProductMessage page, whose rows are StarProduct records. The page holder stores paging
 * numbers and the row list as given, without checks. StarProduct is a wide record of typed and
 * untyped fields; only getPrice computes anything, turning the stored BigDecimal into display text
 * through ViewUtils.formatPrice, while originalPrice stays a raw int. Many fields are plain
 * Object, so their types are set by whatever fills them and must be checked by readers.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply wrapper in the same code, data and message layout as the other beans in this package.
 */
public class StarProductBean {

    private int code;
    /**
     * Null until set, so check it before reading any page field.
     */
    private StarProductMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public StarProductMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(StarProductMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One page of product results, laid out like the photo page bean; its paging fields are stored
     * without any check that they agree.
     */
    public static class StarProductMessage {

        /**
         * The page's own length is an int, unrelated to the Object length field on each
         * StarProduct.
         */
        private int length;
        private int offset;
        private int page;
        private int total;
        private int totalPage;
        /**
         * Product rows of this page; null unless set and returned by reference.
         */
        private List<StarProduct> rows;

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public int getPage() {
            return page;
        }

        public List<StarProduct> getRows() {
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

        public void setRows(List<StarProduct> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One product record; every setter stores its value unchanged and no field limits another.
         */
        public static class StarProduct {

            private long addTime;
            private String afterSale;
            /**
             * applicableSpace and the other Object fields, such as customMade, goodsSize, images,
             * material, origin, shelf, thickness and width, carry no declared type, so callers
             * must test the runtime type before casting.
             */
            private Object applicableSpace;
            private Object baseboardSameColor;
            private int bedroom;
            private int category;
            private int categoryId;
            private String color;
            private Object customMade;
            private String description;
            private int evaluationNum;
            private Object goodsSize;
            private int goodsType;
            private int id;
            private String imageUrl;
            private Object images;
            /**
             * Object-typed and separate from the int length on the page holder; the shared name
             * does not link them.
             */
            private Object length;
            private Object material;
            private String name;
            private Object origin;
            /**
             * Whole-number int, kept apart from the BigDecimal price and never formatted, so the
             * two prices come back in different forms.
             */
            private int originalPrice;
            private int payWap;
            /**
             * Readable only through getPrice, which returns formatted text; no accessor gives back
             * this BigDecimal.
             */
            private BigDecimal price;
            private int procurementSite;
            private String sellingPoint;
            private Object shelf;
            /**
             * A long like addTime, stored as given with no conversion here.
             */
            private long shelfTime;
            private int shelfType;
            private int shopRecommend;
            private int size;
            private int soldNum;
            private String specification;
            private int status;
            private int supplierId;
            private String supplierName;
            private Object surfaceLayerProcess;
            private Object thickness;
            private int type;
            private int userId;
            private Object width;
            /**
             * Declared last but read through isFreeShipping, following the boolean getter naming;
             * defaults to false when never set.
             */
            private boolean freeShipping;

            public long getAddTime() {
                return addTime;
            }

            public String getAfterSale() {
                return afterSale;
            }

            public Object getApplicableSpace() {
                return applicableSpace;
            }

            public Object getBaseboardSameColor() {
                return baseboardSameColor;
            }

            public int getBedroom() {
                return bedroom;
            }

            public int getCategory() {
                return category;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public String getColor() {
                return color;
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

            public Object getGoodsSize() {
                return goodsSize;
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

            /**
             * Returns the Object as stored; a caller expecting a number has to check its type
             * first.
             */
            public Object getLength() {
                return length;
            }

            public Object getMaterial() {
                return material;
            }

            public String getName() {
                return name;
            }

            public Object getOrigin() {
                return origin;
            }

            /**
             * Returns the raw int unchanged, unlike getPrice, so the two price values are not
             * shown the same way.
             */
            public int getOriginalPrice() {
                return originalPrice;
            }

            public int getPayWap() {
                return payWap;
            }

            /**
             * Formats the stored BigDecimal through ViewUtils.formatPrice on each call and returns
             * String, so the result is for display and cannot be used for arithmetic.
             */
            public String getPrice() {
                return ViewUtils.formatPrice(price);
            }

            public int getProcurementSite() {
                return procurementSite;
            }

            public String getSellingPoint() {
                return sellingPoint;
            }

            public Object getShelf() {
                return shelf;
            }

            public long getShelfTime() {
                return shelfTime;
            }

            public int getShelfType() {
                return shelfType;
            }

            public int getShopRecommend() {
                return shopRecommend;
            }

            public int getSize() {
                return size;
            }

            public int getSoldNum() {
                return soldNum;
            }

            public String getSpecification() {
                return specification;
            }

            public int getStatus() {
                return status;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public Object getSurfaceLayerProcess() {
                return surfaceLayerProcess;
            }

            public Object getThickness() {
                return thickness;
            }

            public int getType() {
                return type;
            }

            public int getUserId() {
                return userId;
            }

            public Object getWidth() {
                return width;
            }

            /**
             * Uses the is prefix because the field is a primitive boolean; an unset value reads as
             * false.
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

            public void setApplicableSpace(Object applicableSpace) {
                this.applicableSpace = applicableSpace;
            }

            public void setBaseboardSameColor(Object baseboardSameColor) {
                this.baseboardSameColor = baseboardSameColor;
            }

            public void setBedroom(int bedroom) {
                this.bedroom = bedroom;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setColor(String color) {
                this.color = color;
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

            public void setFreeShipping(boolean freeShipping) {
                this.freeShipping = freeShipping;
            }

            public void setGoodsSize(Object goodsSize) {
                this.goodsSize = goodsSize;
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

            public void setLength(Object length) {
                this.length = length;
            }

            public void setMaterial(Object material) {
                this.material = material;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrigin(Object origin) {
                this.origin = origin;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public void setPayWap(int payWap) {
                this.payWap = payWap;
            }

            /**
             * Accepts a BigDecimal while getPrice returns a String, so reading and writing this
             * property use different types.
             */
            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public void setProcurementSite(int procurementSite) {
                this.procurementSite = procurementSite;
            }

            public void setSellingPoint(String sellingPoint) {
                this.sellingPoint = sellingPoint;
            }

            public void setShelf(Object shelf) {
                this.shelf = shelf;
            }

            public void setShelfTime(long shelfTime) {
                this.shelfTime = shelfTime;
            }

            public void setShelfType(int shelfType) {
                this.shelfType = shelfType;
            }

            public void setShopRecommend(int shopRecommend) {
                this.shopRecommend = shopRecommend;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setSoldNum(int soldNum) {
                this.soldNum = soldNum;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public void setSurfaceLayerProcess(Object surfaceLayerProcess) {
                this.surfaceLayerProcess = surfaceLayerProcess;
            }

            public void setThickness(Object thickness) {
                this.thickness = thickness;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setWidth(Object width) {
                this.width = width;
            }
        }
    }
}
