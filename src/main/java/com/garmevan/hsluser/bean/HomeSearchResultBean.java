/*
 * Models a search response made of a numeric code, a message and a SearchDataResultMessage
 * payload. The payload carries paging numbers together with two result lists: goods as GoodsBean
 * and users as UserResBean. Almost every member just stores or returns a field. The one exception
 * is GoodsBean.getPrice, which keeps the price as a BigDecimal but returns the text produced by
 * ViewUtils.formatPrice. Both result types carry a primitive collected flag that a caller can
 * change in place on the objects it reads.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class HomeSearchResultBean {

    private int code;
    /**
     * Null until setData is called, and getData returns this same object. A caller reading goods
     * or users must therefore handle null here as well as in the lists inside.
     */
    private SearchDataResultMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public SearchDataResultMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(SearchDataResultMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested holder for one page of results. The paging ints are stored exactly as
     * received, and none of them is computed from the lists.
     */
    public static class SearchDataResultMessage {
        /**
         * Goods and users come as separate lists that this class never merges; either may be null
         * or empty while the other has entries.
         */
        private List<GoodsBean> goodsRes;
        private int page;
        private int size;
        /**
         * total, totalPage, page and size are independent fields. Nothing here derives totalPage
         * from total and size or keeps page inside a range, so callers depend entirely on the
         * values that were set.
         */
        private int total;
        private int totalPage;
        private List<UserResBean> userRes;

        public List<GoodsBean> getGoodsRes() {
            return goodsRes;
        }

        public int getPage() {
            return page;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<UserResBean> getUserRes() {
            return userRes;
        }

        public void setGoodsRes(List<GoodsBean> goodsRes) {
            this.goodsRes = goodsRes;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setUserRes(List<UserResBean> userRes) {
            this.userRes = userRes;
        }

        /**
         * One user hit: an avatar image URL, a career id and name, an id, a username and a
         * collected flag, each stored as given.
         */
        public static class UserResBean {

            private String avatarImageUrl;
            private int careerId;
            private String careerName;
            private int id;
            private String username;
            /**
             * A primitive boolean, so an absent value reads as false rather than null. Its
             * accessors are isCollected() and setCollected(), so bean tools see a property named
             * collected.
             */
            private boolean isCollected;

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public int getCareerId() {
                return careerId;
            }

            public String getCareerName() {
                return careerName;
            }

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public boolean isCollected() {
                return isCollected;
            }

            public void setAvatarImageUrl(String avatarImageUrl) {
                this.avatarImageUrl = avatarImageUrl;
            }

            public void setCareerId(int careerId) {
                this.careerId = careerId;
            }

            public void setCareerName(String careerName) {
                this.careerName = careerName;
            }

            public void setCollected(boolean collected) {
                isCollected = collected;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * One goods hit with many descriptive fields. The only member that does more than return
         * its field is getPrice.
         */
        public static class GoodsBean {

            private long addTime;
            private String afterSale;
            private String attribute;
            private int brandId;
            private String brandName;
            private int category;
            private int categoryId;
            private String categoryName;
            private String customMade;
            private String description;
            private int evaluationNum;
            private boolean freeShipping;
            private int goodsType;
            private int id;
            private String images;
            private String name;
            private int payWap;
            /**
             * Kept as a BigDecimal so the decimal amount is held exactly rather than as a binary
             * floating-point value; it becomes text only when it is read.
             */
            private BigDecimal price;
            /**
             * A plain String kept apart from price: getPrice never reads it, and setPrices never
             * touches the BigDecimal.
             */
            private String prices;
            private int procurementSite;
            /**
             * recommendTime and shelfTime are Strings while addTime is a long, so times in this
             * class come in two forms and nothing converts between them.
             */
            private String recommendTime;
            private String sellingPoint;
            private String shelf;
            private String shelfTime;
            private int shelfType;
            private String shopCode;
            private String shopLogoUrl;
            private String shopName;
            private int shopRecommend;
            private int shopUserId;
            private String sku;
            private String slaveImageUrl;
            private int soldNum;
            private int status;
            /**
             * soldNum, totalNum and evaluationNum are stored as separate counts, with no relation
             * between them enforced by any setter.
             */
            private int totalNum;
            private int type;
            /**
             * imageUrl, images and slaveImageUrl are three independent strings. No accessor splits
             * images or falls back from one of them to another.
             */
            private String imageUrl;
            private boolean isCollected;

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

            public String getCustomMade() {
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

            public String getImages() {
                return images;
            }

            public String getName() {
                return name;
            }

            public int getPayWap() {
                return payWap;
            }

            public String getPrice() {
                // Returns ViewUtils.formatPrice(price) rather than the field, so reads and writes
                // use different types: setPrice takes a BigDecimal and getPrice yields a String.
                // Because of this, the pair does not form one bean property of a single type. A
                // null price is passed to formatPrice as it is.
                return ViewUtils.formatPrice(price);
            }

            public String getPrices() {
                return prices;
            }

            public int getProcurementSite() {
                return procurementSite;
            }

            public String getRecommendTime() {
                return recommendTime;
            }

            public String getSellingPoint() {
                return sellingPoint;
            }

            public String getShelf() {
                return shelf;
            }

            public String getShelfTime() {
                return shelfTime;
            }

            public int getShelfType() {
                return shelfType;
            }

            public String getShopCode() {
                return shopCode;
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

            public int getTotalNum() {
                return totalNum;
            }

            public int getType() {
                return type;
            }

            public boolean isCollected() {
                return isCollected;
            }

            /**
             * freeShipping uses the isFreeShipping() form of boolean getter and defaults to false
             * when never set.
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

            public void setCollected(boolean collected) {
                isCollected = collected;
            }

            public void setCustomMade(String customMade) {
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

            public void setGoodsType(int goodsType) {
                this.goodsType = goodsType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPayWap(int payWap) {
                this.payWap = payWap;
            }

            /**
             * Stores the BigDecimal reference as given. Formatting happens on each getPrice call,
             * so a later setPrice changes what the next read returns.
             */
            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public void setPrices(String prices) {
                this.prices = prices;
            }

            public void setProcurementSite(int procurementSite) {
                this.procurementSite = procurementSite;
            }

            public void setRecommendTime(String recommendTime) {
                this.recommendTime = recommendTime;
            }

            public void setSellingPoint(String sellingPoint) {
                this.sellingPoint = sellingPoint;
            }

            public void setShelf(String shelf) {
                this.shelf = shelf;
            }

            public void setShelfTime(String shelfTime) {
                this.shelfTime = shelfTime;
            }

            public void setShelfType(int shelfType) {
                this.shelfType = shelfType;
            }

            public void setShopCode(String shopCode) {
                this.shopCode = shopCode;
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

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
