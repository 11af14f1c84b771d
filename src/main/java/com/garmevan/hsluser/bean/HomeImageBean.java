/*
 * Models a response made of a numeric code, a message and a list of ItemImage records. Each record
 * combines image and link URLs and content text with several int codes: client type, content type,
 * scroll image type, type, status, sort and city id. It also carries operator details and two long
 * times. Getters and setters pass values straight through, with no checks or conversions.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class HomeImageBean {

    private int code;
    private String message;
    /**
     * getData returns this same list object and setData replaces it; it is null until set.
     */
    private List<ItemImage> data;


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemImage> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<ItemImage> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each ItemImage needs an enclosing HomeImageBean instance, so outside
     * code constructs it as outer.new ItemImage().
     */
    public class ItemImage {
        /**
         * addTime and releaseTime are long, so values beyond the int range fit without overflow;
         * both default to 0 when never set.
         */
        private long addTime;
        private int clientType;
        private String content;
        private int contentType;
        private int id;
        private String imageUrl;
        private int operatorId;
        private String operatorUsername;
        private long releaseTime;
        private int scrollImageType;
        /**
         * Held only as an int; nothing in this class orders the list by it, so any ordering is
         * left to whoever reads the records.
         */
        private int sort;
        private int status;
        /**
         * The int codes here default to 0 when never set, so a stored 0 cannot be told apart from
         * a missing value.
         */
        private int systemCityId;
        private int type;
        private String url;

        public long getAddTime() {
            return addTime;
        }

        public int getClientType() {
            return clientType;
        }

        public String getContent() {
            return content;
        }

        public int getContentType() {
            return contentType;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public String getOperatorUsername() {
            return operatorUsername;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public int getScrollImageType() {
            return scrollImageType;
        }

        public int getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public int getSystemCityId() {
            return systemCityId;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setOperatorId(int operatorId) {
            this.operatorId = operatorId;
        }

        public void setOperatorUsername(String operatorUsername) {
            this.operatorUsername = operatorUsername;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setScrollImageType(int scrollImageType) {
            this.scrollImageType = scrollImageType;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSystemCityId(int systemCityId) {
            this.systemCityId = systemCityId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
