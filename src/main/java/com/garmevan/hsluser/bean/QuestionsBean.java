/*
 * Holds a paged response of questions and their answers as nested mutable beans. The outer object
 * carries an int code, a message string and a QuestionMessage. QuestionMessage carries paging
 * counters and a list of Question rows, and each Question carries its own list of Answer entries.
 * Every class is plain state with getters and setters and no logic, so no call order is required
 * and nothing is validated. Any list or object field stays null until its setter is called, and
 * int fields start at 0.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class QuestionsBean {

    private int code;
    /**
     * Null until setData is called, so code walking from data to rows to a question's list must
     * check each level for null.
     */
    private QuestionMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public QuestionMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(QuestionMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class QuestionMessage {

        /**
         * The five paging counters are stored exactly as set. Nothing here derives totalPage from
         * total and length, or offset from page, so they can disagree with each other or with the
         * size of rows.
         */
        private int total;
        private int totalPage;
        private int page;
        private int length;
        private int offset;
        private List<Question> rows;

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public int getPage() {
            return page;
        }

        public List<Question> getRows() {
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

        public void setRows(List<Question> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Static nested class, so a Question can be created with new Question() without any
         * QuestionMessage or QuestionsBean instance; the same holds for Answer.
         */
        public static class Question {

            private String content;
            private int id;
            /**
             * The answers belonging to this question. Each Answer also stores its own questionId,
             * but nothing here checks that it matches this question's id.
             */
            private List<Answer> list;

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }

            public List<Answer> getList() {
                return list;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setList(List<Answer> list) {
                this.list = list;
            }

            public static class Answer {

                /**
                 * addTime, operatorId, operatorUsername and status are typed Object, so each keeps
                 * the runtime type of whatever was assigned and defaults to null. Callers must
                 * check that type before casting.
                 */
                private Object addTime;
                private String content;
                private int id;
                private Object operatorId;
                private Object operatorUsername;
                private int questionId;
                private Object status;

                public Object getAddTime() {
                    return addTime;
                }

                public String getContent() {
                    return content;
                }

                public int getId() {
                    return id;
                }

                public Object getOperatorId() {
                    return operatorId;
                }

                public Object getOperatorUsername() {
                    return operatorUsername;
                }

                public int getQuestionId() {
                    return questionId;
                }

                public Object getStatus() {
                    return status;
                }

                public void setAddTime(Object addTime) {
                    this.addTime = addTime;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setOperatorId(Object operatorId) {
                    this.operatorId = operatorId;
                }

                public void setOperatorUsername(Object operatorUsername) {
                    this.operatorUsername = operatorUsername;
                }

                public void setQuestionId(int questionId) {
                    this.questionId = questionId;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }
            }
        }
    }
}
