/*
 * Wraps one page of collected workers: StarWorkerMessage pairs the total page count with rows of
 * StarWorker, each a user with a name, a username, an avatar and a career.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of one page of collected workers.
 */
public class StarWorkerBean {

    private int code;
    private String message;
    private StarWorkerMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public StarWorkerMessage getData() {
        return data;
    }

    public static class StarWorkerMessage {

        private int totalPage;
        private List<StarWorker> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<StarWorker> getRows() {
            return rows;
        }

        public static class StarWorker {

            private String avatarImageUrl;
            /**
             * The career comes both as text and as careerId, and nothing here keeps the two in
             * step.
             */
            private String career;
            private int careerId;
            /**
             * name and username are separate fields, each null when absent.
             */
            private String name;
            /**
             * An int, so a missing user id reads as 0.
             */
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

            public String getName() {
                return name;
            }

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
