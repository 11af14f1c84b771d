/*
 * Holds a parsed, paged reply of photo entries: a wrapper with code and message around a
 * StarPhotoMessage page whose paging numbers and rows list are stored as given. Each StarPhoto row
 * holds a few typed fields and several untyped Object slots, so callers must cast those
 * themselves. Nothing is computed; every accessor returns its field unchanged.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Reply wrapper in the same code, data and message layout as the other beans in this package.
 */
public class StarPhotoBean {

    private int code;
    private StarPhotoMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public StarPhotoMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(StarPhotoMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One page of results; length, offset, page, total and totalPage are set on their own, and
     * nothing here checks that they agree or works one out from another.
     */
    public static class StarPhotoMessage {

        private int length;
        private int offset;
        private int page;
        private int total;
        private int totalPage;
        /**
         * Null unless set; returned by reference with no copy.
         */
        private List<StarPhoto> rows;

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public int getPage() {
            return page;
        }

        public List<StarPhoto> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRows(List<StarPhoto> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One photo entry; content is the only text field besides the Object slots.
         */
        public static class StarPhoto {

            private long addTime;
            private String content;
            /**
             * endTime, keyword, list, phone and startTime are plain Object, so they hold whatever
             * was stored; readers must check the runtime type, and may get null, before using
             * them.
             */
            private Object endTime;
            private int id;
            private Object keyword;
            private Object list;
            private int page;
            private Object phone;
            /**
             * An int here, while the page holder uses rows for the list of entries; the two are
             * separate fields.
             */
            private int rows;
            private Object startTime;
            private int type;
            private int userId;

            public long getAddTime() {
                return addTime;
            }

            public String getContent() {
                return content;
            }

            public Object getEndTime() {
                return endTime;
            }

            public int getId() {
                return id;
            }

            public Object getKeyword() {
                return keyword;
            }

            public Object getList() {
                return list;
            }

            public int getPage() {
                return page;
            }

            public Object getPhone() {
                return phone;
            }

            public int getRows() {
                return rows;
            }

            public Object getStartTime() {
                return startTime;
            }

            public int getType() {
                return type;
            }

            public int getUserId() {
                return userId;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setEndTime(Object endTime) {
                this.endTime = endTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setKeyword(Object keyword) {
                this.keyword = keyword;
            }

            public void setList(Object list) {
                this.list = list;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public void setPhone(Object phone) {
                this.phone = phone;
            }

            public void setRows(int rows) {
                this.rows = rows;
            }

            public void setStartTime(Object startTime) {
                this.startTime = startTime;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
