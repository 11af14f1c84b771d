/*
 * Wraps one page of workers: PagerMessage pairs the total page count with rows of WorkerBean. Each
 * worker carries a user id, a name and username, an avatar URL, a career as text and id, an
 * experience count, a goodAt text and caseRes, a nested list of UserCaseBean entries with an id
 * and two image URLs. No field has a setter, so values read 0 or null until filled.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of one page of workers of a career.
 */
public class WorkerListBean {

    private int code;
    private String message;
    private PagerMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PagerMessage getData() {
        return data;
    }

    public static class PagerMessage {

        private int totalPage;
        private List<WorkerBean> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<WorkerBean> getRows() {
            return rows;
        }

        public static class WorkerBean {

            private String avatarImageUrl;
            private String career;
            private int careerId;
            /**
             * A list inside each row that may be null even when the worker is present, so check it
             * before reading.
             */
            private List<UserCaseBean> caseRes;
            /**
             * An int, so a missing experience reads 0, the same as a real zero.
             */
            private int experience;
            private String goodAt;
            private String name;
            private int userId;
            private String username;

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public String getCareer() {
                return career;
            }

            public int getCareerId() {
                return careerId;
            }

            public List<UserCaseBean> getCaseRes() {
                return caseRes;
            }

            public int getExperience() {
                return experience;
            }

            public String getGoodAt() {
                return goodAt;
            }

            public String getName() {
                return name;
            }

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }

            public static class UserCaseBean {

                private int id;
                private String imageUrl;
                /**
                 * A second image URL beside imageUrl; either can be null on its own.
                 */
                private String threeDImageUrl;

                public int getId() {
                    return id;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getThreeDImageUrl() {
                    return threeDImageUrl;
                }
            }
        }
    }
}
