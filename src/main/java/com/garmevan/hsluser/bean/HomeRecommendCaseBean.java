/*
 * Models a response made of a numeric code, a message and a list of RecommendCase records. Each
 * record carries an id, a name, an image URL and a link URL, and a career id and name. It also has
 * a recommend id, several int type codes, a status, a city id and two long times. All members are
 * plain field accessors, with no checks or conversions.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class HomeRecommendCaseBean {

    private int code;
    private String message;
    /**
     * getData returns this list object itself; it is null until setData is called and may be
     * empty.
     */
    private List<RecommendCase> data;


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<RecommendCase> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<RecommendCase> data) {
        this.data = data;
    }

    /**
     * Static nested, unlike the inner item classes of the image and complete beans. It can
     * therefore be created with new HomeRecommendCaseBean.RecommendCase() without an outer
     * instance.
     */
    public static class RecommendCase {
        private long addTime;
        private int careerId;
        private String careerName;
        private int clientType;
        /**
         * The example, good and work recommend-type ints, the general recommendType and goodType
         * are stored side by side. No method here picks one of them or relates them to each other.
         */
        private int exampleRecommendType;
        private int goodRecommendType;
        private int goodType;
        private int id;
        private String imageUrl;
        private String name;
        /**
         * recommendId is a field separate from id; the class never compares the two or derives one
         * from the other.
         */
        private int recommendId;
        private int recommendType;
        /**
         * Like addTime, held as a long that defaults to 0, which cannot be told apart from an
         * unset time.
         */
        private long releaseTime;
        private int status;
        private int systemCityId;
        private String url;
        private int workRecommendType;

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
