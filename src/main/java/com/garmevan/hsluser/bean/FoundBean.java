/*
 * Wraps one page of topics: a code and message around a FoundMessage that pairs the total page
 * count with rows of FoundItem. Each FoundItem carries the poster's username and avatar, the
 * category as both id and name, the text, image and label, and two counters. With no setters,
 * every field reads 0 or null until filled.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of one page of topics.
 */
public class FoundBean {

    private int code;
    private String message;
    private FoundMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public FoundMessage getData() {
        return data;
    }

    public static class FoundMessage {

        private int totalPage;
        private List<FoundItem> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<FoundItem> getRows() {
            return rows;
        }

        public static class FoundItem {

            /**
             * A long rather than an int, so it holds values past the int range.
             */
            private long addTime;
            private String avatarImageUrl;
            private int categoryId;
            private String categoryName;
            private String content;
            /**
             * evaluationNum and likeNum are ints that read 0 when absent, so a missing count and a
             * true zero look the same.
             */
            private int evaluationNum;
            private String imageUrl;
            private String label;
            private int likeNum;
            private String username;

            public long getAddTime() {
                return addTime;
            }

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getContent() {
                return content;
            }

            public int getEvaluationNum() {
                return evaluationNum;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLabel() {
                return label;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
