/*
 * Models a response whose data is a single product in full: descriptive text, shop and supplier
 * details, an image list, and a list of PricesBean entries, each a priced specification and color.
 * Accessors store and return fields unchanged, with two exceptions. First, the collected flag is
 * reachable through two getter names and two setter names over one field. Second,
 * PricesBean.getPrice returns text formatted by ViewUtils.formatPrice, while
 * ProductDetail.getPrice returns the raw BigDecimal. A caller showing a price therefore gets a
 * different type depending on whether it reads the product or one of its price entries.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class ProductDetailBean {

    /**
     * An int status that is 0 until setCode runs; nothing here ties it to whether data is present.
     */
    private int code;
    private String message;
    /**
     * Null until setData runs, so getData() must be checked before any nested getter is called.
     */
    private ProductDetail data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ProductDetail getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(ProductDetail data) {
        this.data = data;
    }

    /**
     * The full product record; it repeats most ProductListBean.Product fields and adds descriptive
     * strings, shop fields, a collected flag and the nested price list.
     */
    public static class ProductDetail {

        private int id;
        private String name;
        private String description;
        private String imageUrl;
        private int supplierId;
        /**
         * category and categoryId are separate ints with separate setters; nothing keeps them in
         * step.
         */
        private int category;
        private int categoryId;
        /**
         * Unlike the other price getters in this document, getPrice here returns this BigDecimal
         * itself rather than a formatted string, so callers must format it before display.
         */
        private BigDecimal price;
        private int size;
        private int status;
        private int type;
        /**
         * addTime is a long but shelfTime is an Object here, while ProductListBean.Product and
         * ProductApartBean's item hold shelfTime as a long; code that copies between these types
         * must convert.
         */
        private long addTime;
        /**
         * Typed Object, so the stored value is returned as assigned and must be type-checked
         * before use.
         */
        private Object shelfTime;
        private Object shelf;
        private int soldNum;
        private int goodsType;
        /**
         * Boolean fields default to false when never set, so an absent value also reads as false.
         */
        private boolean freeShipping;
        private boolean customMade;
        private int bedroom;
        private int evaluationNum;
        /**
         * Typed Object like thickness, length and width; its getter returns whatever was assigned,
         * or null if nothing was.
         */
        private Object baseboardSameColor;
        /**
         * goodsSize is a free String kept apart from the int size field; neither is derived from
         * the other.
         */
        private String goodsSize;
        private String material;
        private String surfaceLayerProcess;
        private String color;
        private String specification;
        private String sellingPoint;
        /**
         * thickness, length and width are Objects rather than numbers, so any arithmetic on them
         * needs a cast after a runtime type check.
         */
        private Object thickness;
        private Object length;
        private Object width;
        private String origin;
        /**
         * An int with no range check; when unset it reads as 0.
         */
        private int procurementSite;
        private String afterSale;
        private String applicableSpace;
        /**
         * shelfType, payWap and shopRecommend are plain ints stored as given; no constants or
         * checks here limit their values.
         */
        private int shelfType;
        private int payWap;
        private int shopRecommend;
        private int shopUserId;
        private String shopName;
        private String shopLogoUrl;
        /**
         * A double while price is a BigDecimal, so comparing the two needs a conversion, and the
         * double may not hold decimal amounts exactly.
         */
        private double originalPrice;
        /**
         * Backed by isCollected, getIsCollected, setCollected and setIsCollected; all four touch
         * this one field, so a write through either setter is seen by both getters.
         */
        private boolean isCollected;
        private String threeDImageUrl;
        /**
         * A List of strings stored and returned by reference; the single imageUrl field is kept
         * separately and is not taken from this list.
         */
        private List<String> images;
        /**
         * Each PricesBean is a per-specification price entry; the list is null when unset, and
         * nothing here checks its entries against price.
         */
        private List<PricesBean> prices;
        /**
         * Set independently of supplierId; nothing resolves one from the other.
         */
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

        public int getCategory() {
            return category;
        }

        public int getCategoryId() {
            return categoryId;
        }

        /**
         * Returns the BigDecimal reference itself; because BigDecimal is immutable, callers cannot
         * change the stored price through it.
         */
        public BigDecimal getPrice() {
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

        public Object getShelfTime() {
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

        public boolean isCustomMade() {
            return customMade;
        }

        public int getBedroom() {
            return bedroom;
        }

        public int getEvaluationNum() {
            return evaluationNum;
        }

        public Object getBaseboardSameColor() {
            return baseboardSameColor;
        }

        public String getGoodsSize() {
            return goodsSize;
        }

        public String getMaterial() {
            return material;
        }

        public String getSurfaceLayerProcess() {
            return surfaceLayerProcess;
        }

        public String getColor() {
            return color;
        }

        public String getSpecification() {
            return specification;
        }

        public String getSellingPoint() {
            return sellingPoint;
        }

        public Object getThickness() {
            return thickness;
        }

        public Object getLength() {
            return length;
        }

        public Object getWidth() {
            return width;
        }

        public String getOrigin() {
            return origin;
        }

        public int getProcurementSite() {
            return procurementSite;
        }

        public String getAfterSale() {
            return afterSale;
        }

        public String getApplicableSpace() {
            return applicableSpace;
        }

        public int getShelfType() {
            return shelfType;
        }

        public int getPayWap() {
            return payWap;
        }

        public int getShopRecommend() {
            return shopRecommend;
        }

        public int getShopUserId() {
            return shopUserId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopLogoUrl() {
            return shopLogoUrl;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        /**
         * Returns the same field as getIsCollected; if the field is renamed or split, keep both
         * getters in step.
         */
        public boolean isCollected() {
            return isCollected;
        }

        /**
         * A second getter over isCollected; removing either name would break any code that calls
         * that name.
         */
        public boolean getIsCollected() {
            return isCollected;
        }

        public String getThreeDImageUrl() {
            return threeDImageUrl;
        }

        public List<String> getImages() {
            return images;
        }

        public List<PricesBean> getPrices() {
            return prices;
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

        public void setCategory(int category) {
            this.category = category;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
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

        public void setShelfTime(Object shelfTime) {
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

        public void setCustomMade(boolean customMade) {
            this.customMade = customMade;
        }

        public void setBedroom(int bedroom) {
            this.bedroom = bedroom;
        }

        public void setEvaluationNum(int evaluationNum) {
            this.evaluationNum = evaluationNum;
        }

        public void setBaseboardSameColor(Object baseboardSameColor) {
            this.baseboardSameColor = baseboardSameColor;
        }

        public void setGoodsSize(String goodsSize) {
            this.goodsSize = goodsSize;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setSurfaceLayerProcess(String surfaceLayerProcess) {
            this.surfaceLayerProcess = surfaceLayerProcess;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setSellingPoint(String sellingPoint) {
            this.sellingPoint = sellingPoint;
        }

        public void setThickness(Object thickness) {
            this.thickness = thickness;
        }

        public void setLength(Object length) {
            this.length = length;
        }

        public void setWidth(Object width) {
            this.width = width;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setProcurementSite(int procurementSite) {
            this.procurementSite = procurementSite;
        }

        public void setAfterSale(String afterSale) {
            this.afterSale = afterSale;
        }

        public void setApplicableSpace(String applicableSpace) {
            this.applicableSpace = applicableSpace;
        }

        public void setShelfType(int shelfType) {
            this.shelfType = shelfType;
        }

        public void setPayWap(int payWap) {
            this.payWap = payWap;
        }

        public void setShopRecommend(int shopRecommend) {
            this.shopRecommend = shopRecommend;
        }

        public void setShopUserId(int shopUserId) {
            this.shopUserId = shopUserId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopLogoUrl(String shopLogoUrl) {
            this.shopLogoUrl = shopLogoUrl;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        /**
         * Writes the same field as setIsCollected below, so the last call to either one wins.
         */
        public void setCollected(boolean isCollected) {
            this.isCollected = isCollected;
        }

        /**
         * Has the same effect as setCollected; there is one flag, not two.
         */
        public void setIsCollected(boolean isCollected) {
            this.isCollected = isCollected;
        }

        public void setThreeDImageUrl(String threeDImageUrl) {
            this.threeDImageUrl = threeDImageUrl;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setPrices(List<PricesBean> prices) {
            this.prices = prices;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        /**
         * Has the same fields and accessors as PriceResouceBean.DataBean, including the formatting
         * getPrice, so the two stay interchangeable only while they are edited together.
         */
        public static class PricesBean {

            private int id;
            private String specification;
            private String color;
            /**
             * Stored as a BigDecimal but read back as a String through getPrice; no getter exposes
             * the number itself.
             */
            private BigDecimal price;
            private int goodsId;
            private Object keyword;
            private Object startTime;
            private Object endTime;
            private Object collectionIds;
            /**
             * page and rows are ints stored as given, unlike the List-typed rows in
             * ProductListBean and ProductApartBean.
             */
            private int page;
            private int rows;
            /**
             * An int with no bounds that reads as 0 when unset.
             */
            private int num;

            public int getId() {
                return id;
            }

            public String getSpecification() {
                return specification;
            }

            public String getColor() {
                return color;
            }

            /**
             * Calls ViewUtils.formatPrice on each read, so the string is recomputed rather than
             * cached; the return type also differs from the setter's BigDecimal parameter.
             */
            public String getPrice() {
                return ViewUtils.formatPrice(price);
            }

            public int getGoodsId() {
                return goodsId;
            }

            public Object getKeyword() {
                return keyword;
            }

            public Object getStartTime() {
                return startTime;
            }

            public Object getEndTime() {
                return endTime;
            }

            public Object getCollectionIds() {
                return collectionIds;
            }

            public int getPage() {
                return page;
            }

            public int getRows() {
                return rows;
            }

            public int getNum() {
                return num;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setKeyword(Object keyword) {
                this.keyword = keyword;
            }

            public void setStartTime(Object startTime) {
                this.startTime = startTime;
            }

            public void setEndTime(Object endTime) {
                this.endTime = endTime;
            }

            public void setCollectionIds(Object collectionIds) {
                this.collectionIds = collectionIds;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public void setRows(int rows) {
                this.rows = rows;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
