/*
 * Wraps one page of task incomes: DataBean pairs the total page count with rows, and each row
 * holds an address, a time, a user status, an id and its own list of income details. Each detail
 * has content, time, status, amount and id, read only through getters, plus the isCash flag, the
 * one field in this file with a setter. The detail entries serialize, while the outer beans do
 * not.
 */
package com.garmevan.hsluser.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of one page of recommend-task incomes. The detail entries are Serializable
 * because they travel in an Intent; isCash is kept on this side once an entry is cashed.
 */
public class TaskIncomeBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int totalPage;
        private List<RowsBean> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * RowsBean is not Serializable, so only the detail entries, not a whole row, can go where
         * serializing is needed.
         */
        public static class RowsBean {

            private String address;
            private long addTime;
            private int userStatus;
            private int id;
            private List<GoldIncomeDetailsReqListBean> goldIncomeDetailsReqList;

            public String getAddress() {
                return address;
            }

            public long getAddTime() {
                return addTime;
            }

            public int getUserStatus() {
                return userStatus;
            }

            public int getId() {
                return id;
            }

            public List<GoldIncomeDetailsReqListBean> getGoldIncomeDetailsReqList() {
                return goldIncomeDetailsReqList;
            }

            public static class GoldIncomeDetailsReqListBean implements Serializable {

                private String content;
                private long addTime;
                private int status;
                /**
                 * An int, so amounts carry no fraction.
                 */
                private int amount;
                private int id;
                /**
                 * Defaults to false, and setCash changes only this object.
                 */
                private boolean isCash;

                public String getContent() {
                    return content;
                }

                public long getAddTime() {
                    return addTime;
                }

                public int getStatus() {
                    return status;
                }

                public int getAmount() {
                    return amount;
                }

                public int getId() {
                    return id;
                }

                public boolean isCash() {
                    return isCash;
                }

                /**
                 * The parameter is named cash while the field is isCash, so the plain assignment
                 * needs no this.
                 */
                public void setCash(boolean cash) {
                    isCash = cash;
                }
            }
        }
    }
}
