/*
 * Wraps one page of cases: a code and message around an AllCaseMessage, which pairs the page count
 * with rows of AllCase entries. No field has a setter or constructor, so values can only be set
 * through reflection and read as 0 or null when absent.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of one page of cases.
 */
public class AllCaseBean {

    private int code;
    private String message;
    private AllCaseMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AllCaseMessage getData() {
        return data;
    }

    public static class AllCaseMessage {

        private int totalPage;
        /**
         * Null until filled, so callers check it before iterating.
         */
        private List<AllCase> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<AllCase> getRows() {
            return rows;
        }

        public static class AllCase {

            private int id;
            private String imageUrl;
            /**
             * Kept apart from imageUrl, so a case can carry both image URLs.
             */
            private String threeDImageUrl;
            private int userId;

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getThreeDImageUrl() {
                return threeDImageUrl;
            }

            public int getUserId() {
                return userId;
            }
        }
    }
}
