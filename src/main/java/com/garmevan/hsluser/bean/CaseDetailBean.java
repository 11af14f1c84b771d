/*
 * Holds a response of a code, a message and one CaseDetail record. Most getters return their field
 * unchanged, but area and referPrice are kept as BigDecimal and read back only as Strings through
 * ViewUtils.formatPrice, so a caller never gets the raw number back from this class. Setters do no
 * checks, leaving fields at 0 or null until set. The room counts, status flags and image links are
 * independent fields that nothing here keeps consistent with one another.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;

/**
 * The outer wrapper; getData returns null until setData runs, so a caller reading the case must
 * check it first.
 */
public class CaseDetailBean {
    private int code;
    private String message;
    private CaseDetail data;

    public int getCode() {
        return code;
    }

    public CaseDetail getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CaseDetail data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One case record. Its getters and setters pair up by name, but for area and referPrice the
     * types differ between the two sides, so a value read with a getter cannot be passed straight
     * back to its setter.
     */
    public static class CaseDetail {
        private long addTime;
        /**
         * Kept as BigDecimal so fractional digits are held exactly, without the rounding a double
         * could bring.
         */
        private BigDecimal area;
        private String avatarImageUrl;
        /**
         * balcony, hall, room and toilet are separate counts with no combined total here; for 3
         * rooms, 2 halls and 1 toilet a caller has to build any summary text itself.
         */
        private int balcony;
        private int careerId;
        /**
         * collectionStatus and recommendStatus are plain ints whose values are not interpreted
         * here; unset, they read as 0.
         */
        private int collectionStatus;
        private String decorationType;
        private int decorationTypeId;
        private String designStyle;
        private int hall;
        private int id;
        private String imageUrl;
        private String introduction;
        /**
         * Stored as a String, so leading zeros or a plus sign are kept, which an int field would
         * drop.
         */
        private String phone;
        /**
         * price is an int and returned unchanged, while referPrice keeps decimals and comes back
         * only as formatted text.
         */
        private int price;
        private int recommendStatus;
        private BigDecimal referPrice;
        private int room;
        /**
         * imageUrl, slaveImageUrl and threeDImageUrl are three separate links; none falls back to
         * another when null.
         */
        private String slaveImageUrl;
        private int status;
        private int styleCategoryId;
        private String threeDImageUrl;
        private String title;
        private int toilet;
        private int type;
        private int userId;
        private String username;

        public long getAddTime() {
            return addTime;
        }

        /**
         * Formats on every call rather than caching, so a later setArea shows up in the next read;
         * the return value is text, not a number.
         */
        public String getArea() {
            return ViewUtils.formatPrice(area);
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public int getBalcony() {
            return balcony;
        }

        public int getCareerId() {
            return careerId;
        }

        public int getCollectionStatus() {
            return collectionStatus;
        }

        public String getDecorationType() {
            return decorationType;
        }

        public int getDecorationTypeId() {
            return decorationTypeId;
        }

        public String getDesignStyle() {
            return designStyle;
        }

        public int getHall() {
            return hall;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getPhone() {
            return phone;
        }

        public int getPrice() {
            return price;
        }

        public int getRecommendStatus() {
            return recommendStatus;
        }

        /**
         * Same path as getArea: the stored BigDecimal goes through ViewUtils.formatPrice and the
         * String result is returned, with no raw getter for the number.
         */
        public String getReferPrice() {
            return ViewUtils.formatPrice(referPrice);
        }

        public int getRoom() {
            return room;
        }

        public String getSlaveImageUrl() {
            return slaveImageUrl;
        }

        public int getStatus() {
            return status;
        }

        public int getStyleCategoryId() {
            return styleCategoryId;
        }

        public String getThreeDImageUrl() {
            return threeDImageUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getToilet() {
            return toilet;
        }

        public int getType() {
            return type;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        /**
         * Takes a BigDecimal, while getArea yields a String.
         */
        public void setArea(BigDecimal area) {
            this.area = area;
        }

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setBalcony(int balcony) {
            this.balcony = balcony;
        }

        public void setCareerId(int careerId) {
            this.careerId = careerId;
        }

        public void setCollectionStatus(int collectionStatus) {
            this.collectionStatus = collectionStatus;
        }

        public void setDecorationType(String decorationType) {
            this.decorationType = decorationType;
        }

        public void setDecorationTypeId(int decorationTypeId) {
            this.decorationTypeId = decorationTypeId;
        }

        public void setDesignStyle(String designStyle) {
            this.designStyle = designStyle;
        }

        public void setHall(int hall) {
            this.hall = hall;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setRecommendStatus(int recommendStatus) {
            this.recommendStatus = recommendStatus;
        }

        /**
         * Takes a BigDecimal, while getReferPrice yields a String, so the two cannot be chained
         * directly.
         */
        public void setReferPrice(BigDecimal referPrice) {
            this.referPrice = referPrice;
        }

        public void setRoom(int room) {
            this.room = room;
        }

        public void setSlaveImageUrl(String slaveImageUrl) {
            this.slaveImageUrl = slaveImageUrl;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStyleCategoryId(int styleCategoryId) {
            this.styleCategoryId = styleCategoryId;
        }

        public void setThreeDImageUrl(String threeDImageUrl) {
            this.threeDImageUrl = threeDImageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToilet(int toilet) {
            this.toilet = toilet;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
