/*
 * Holds a response of a code, a message and a list of WorkerType groups, each grouping a career's
 * ItemWorker entries. All three classes are plain getter and setter holders with no checks, so
 * fields stay 0 or null until set. Lists go in and come out by reference, so changes made through
 * a returned list show in the bean. Each ItemWorker repeats careerId and careerName from its
 * group, and nothing here keeps the copies equal.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * The outer wrapper; getData returns null until setData runs, so callers that iterate it need a
 * null check.
 */
public class AllWorkerBean {
    private int code;
    private String message;
    private List<WorkerType> data;

    public int getCode() {
        return code;
    }

    public List<WorkerType> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<WorkerType> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One career group: careerId and careerName identify it and systemRecommendResList holds its
     * workers in the order they were set, since no method sorts them.
     */
    public static class WorkerType {
        private int careerId;
        private String careerName;
        /**
         * May be null or empty; the getter hands back whatever was stored without substituting an
         * empty list.
         */
        private List<ItemWorker> systemRecommendResList;

        public int getCareerId() {
            return careerId;
        }

        public String getCareerName() {
            return careerName;
        }

        public List<ItemWorker> getSystemRecommendResList() {
            return systemRecommendResList;
        }

        public void setCareerId(int careerId) {
            this.careerId = careerId;
        }

        public void setCareerName(String careerName) {
            this.careerName = careerName;
        }

        public void setSystemRecommendResList(List<ItemWorker> systemRecommendResList) {
            this.systemRecommendResList = systemRecommendResList;
        }

        /**
         * One worker entry, a flat set of fields with no derived values; every getter returns
         * exactly what its setter stored.
         */
        public static class ItemWorker {
            /**
             * addTime and releaseTime are long rather than int, so values above Integer.MAX_VALUE
             * (2,147,483,647) fit without overflow.
             */
            private long addTime;
            private int careerId;
            private String careerName;
            private int clientType;
            private int experience;
            private int id;
            private String imageUrl;
            /**
             * name and realName are separate strings; nothing derives one from the other, so
             * either can be null while the other is set.
             */
            private String name;
            private String realName;
            /**
             * These int codes (recommendId, recommendType, status, clientType, workRecommendType)
             * have no meaning defined here; 0 is also their value before any setter runs, so an
             * unset code reads the same as a code of 0.
             */
            private int recommendId;
            private int recommendType;
            private long releaseTime;
            private int status;
            private int systemCityId;
            /**
             * url and imageUrl are distinct strings and neither is checked for format; an empty or
             * malformed value is stored as is.
             */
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

            public int getExperience() {
                return experience;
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

            public String getRealName() {
                return realName;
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

            public void setExperience(int experience) {
                this.experience = experience;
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

            public void setRealName(String realName) {
                this.realName = realName;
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
}
