/*
 * Wraps one page of collected cases: StarCaseMessage pairs the total page count with rows, each
 * holding a case id, an image URL, a title and a user id.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of one page of collected cases.
 */
public class StarCaseBean {

    private int code;
    private String message;
    private StarCaseMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public StarCaseMessage getData() {
        return data;
    }

    public static class StarCaseMessage {

        private int totalPage;
        /**
         * Null when not filled, so check before iterating.
         */
        private List<StarCase> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<StarCase> getRows() {
            return rows;
        }

        public static class StarCase {

            /**
             * id and userId are separate ints; both read 0 when absent, so 0 cannot tell a missing
             * id from a real one.
             */
            private int id;
            private String imageUrl;
            private String title;
            private int userId;

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getTitle() {
                return title;
            }

            public int getUserId() {
                return userId;
            }
        }
    }
}
