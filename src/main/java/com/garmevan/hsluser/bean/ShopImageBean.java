/*
 * Holds a response whose data is a list of ShopImage entries. Each entry carries image and link
 * strings, content, sort order, status, client, city, operator and time fields. Everything is
 * stored as set, with no derivation or checks, and the list stays null until setData runs.
 * ShopImage has the same fields as ShopMarqueeBean.ItemMarquee, but the two are distinct types,
 * and as a non-static inner class a ShopImage needs an enclosing ShopImageBean to be constructed.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class ShopImageBean {

    private int code;
    /**
     * code and message are stored as received; nothing in this class interprets the value of code.
     */
    private String message;
    private List<ShopImage> data;

    public int getCode() {
        return code;
    }

    public List<ShopImage> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<ShopImage> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Being an inner class, each instance keeps a hidden reference to its ShopImageBean, so
     * creating one directly requires outer.new ShopImage().
     */
    public class ShopImage {

        private int contentType;
        private int type;
        private int systemCityId;
        /**
         * addTime and releaseTime are longs with no unit fixed here; unset values read as 0.
         */
        private long addTime;
        /**
         * operatorId is an int here, while the Answer entries in QuestionsBean hold their operator
         * fields as Object.
         */
        private int operatorId;
        private String content;
        private int clientType;
        private String imageUrl;
        private long releaseTime;
        private int status;
        /**
         * sort is only stored. This class does not order the data list by it, so any ordering must
         * be applied by whoever reads the list.
         */
        private int sort;
        private String operatorUsername;
        private String url;
        private int scrollImageType;
        private int id;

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
