/*
 * Wraps one page of system messages: MyMessage pairs the total page count with rows, each a title,
 * content and time.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of one page of system messages.
 */
public class MessageBean {

    private int code;
    private String message;
    private MyMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MyMessage getData() {
        return data;
    }

    public static class MyMessage {

        /**
         * Reads 0 when not filled.
         */
        private int totalPage;
        /**
         * Null when not filled, so check before iterating.
         */
        private List<Rows> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<Rows> getRows() {
            return rows;
        }

        public static class Rows {

            /**
             * Held as a long, wide enough for values past the int range.
             */
            private long addTime;
            private String content;
            private String title;

            public long getAddTime() {
                return addTime;
            }

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
