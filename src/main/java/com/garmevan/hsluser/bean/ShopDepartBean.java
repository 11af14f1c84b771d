/*
 * Holds a response whose data is a flat list of ItemDepart entries. Each entry has recommend,
 * type, career, city, client, image, link, status and time fields, plus a price. The class is
 * plain state with no logic, and data stays null until setData is called. The only transformation
 * is in ItemDepart.getPrice, which passes the stored BigDecimal to ViewUtils.formatPrice and
 * returns the resulting string.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class ShopDepartBean {

    private int code;
    private String message;
    /**
     * Null until setData is called; callers must treat a missing list and an empty list as
     * separate cases.
     */
    private List<ItemDepart> data;

    public int getCode() {
        return code;
    }

    public List<ItemDepart> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<ItemDepart> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A non-static inner class, so each ItemDepart holds a reference to a ShopDepartBean. It can
     * only be created through an enclosing instance, as in outer.new ItemDepart(), so code
     * building entries on their own must supply one.
     */
    public class ItemDepart {

        private int recommendId;
        private int systemCityId;
        private String url;
        private int goodType;
        /**
         * Set as a BigDecimal but read back only as formatted text through getPrice.
         */
        private BigDecimal price;
        private int careerId;
        private String imageUrl;
        private int id;
        /**
         * The four recommend-type ints are stored independently of one another; nothing here
         * checks that they agree with each other or with recommendId.
         */
        private int exampleRecommendType;
        private int goodRecommendType;
        private int recommendType;
        private int status;
        private String careerName;
        private int clientType;
        private String name;
        private int workRecommendType;
        /**
         * releaseTime and addTime are longs whose unit is not fixed by this class; both read as 0
         * when unset.
         */
        private long releaseTime;
        private long addTime;

        public long getAddTime() {
            return addTime;
        }

        public int getCareerId() {
            return careerId;
        }

        public String getCareerName() {
            return careerName;
        }

        public int getClientType() {
            return clientType;
        }

        public int getExampleRecommendType() {
            return exampleRecommendType;
        }

        public int getGoodRecommendType() {
            return goodRecommendType;
        }

        public int getGoodType() {
            return goodType;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns ViewUtils.formatPrice(price) instead of the BigDecimal, so the getter and setter
         * types differ: code reading price gets text, while code writing it must pass a
         * BigDecimal.
         */
        public String getPrice() {
            return ViewUtils.formatPrice(price);
        }

        public int getRecommendId() {
            return recommendId;
        }

        public int getRecommendType() {
            return recommendType;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public int getStatus() {
            return status;
        }

        public int getSystemCityId() {
            return systemCityId;
        }

        public String getUrl() {
            return url;
        }

        public int getWorkRecommendType() {
            return workRecommendType;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setCareerId(int careerId) {
            this.careerId = careerId;
        }

        public void setCareerName(String careerName) {
            this.careerName = careerName;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public void setExampleRecommendType(int exampleRecommendType) {
            this.exampleRecommendType = exampleRecommendType;
        }

        public void setGoodRecommendType(int goodRecommendType) {
            this.goodRecommendType = goodRecommendType;
        }

        public void setGoodType(int goodType) {
            this.goodType = goodType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setRecommendId(int recommendId) {
            this.recommendId = recommendId;
        }

        public void setRecommendType(int recommendType) {
            this.recommendType = recommendType;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSystemCityId(int systemCityId) {
            this.systemCityId = systemCityId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWorkRecommendType(int workRecommendType) {
            this.workRecommendType = workRecommendType;
        }
    }
}
