/*
 * Holds a three-level response: a result code and message, a list of MaterialMessage groups, and
 * inside each group a list of MaterialListVoListBean rows. Every class here is a plain getter and
 * setter holder with no checks, so each field reads as 0 or null until its setter runs. Lists are
 * stored and handed back by reference, so a caller that edits a returned list edits the bean's own
 * content. Grouping is the only structure: each group pairs a linkName and projectProcessId with
 * its rows.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * The outer wrapper; getData returns null until setData runs, so code that loops over it needs a
 * null check first.
 */
public class AllMaterialBean {
    private int code;
    private String message;
    /**
     * The same list object passed to setData is kept, so adding to it later also changes what
     * getData returns.
     */
    private List<MaterialMessage> data;

    public int getCode() {
        return code;
    }

    public List<MaterialMessage> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<MaterialMessage> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One group of rows; its projectProcessId is stored separately from the projectProcessId each
     * row carries, and nothing here keeps the two equal.
     */
    public static class MaterialMessage {
        private String linkName;
        private int projectProcessId;
        /**
         * Returned as stored, so an empty list and a missing one (null) are both possible and must
         * be told apart by the caller.
         */
        private List<MaterialListVoListBean> materialListVoList;

        public String getLinkName() {
            return linkName;
        }

        public List<MaterialListVoListBean> getMaterialListVoList() {
            return materialListVoList;
        }

        public int getProjectProcessId() {
            return projectProcessId;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public void setMaterialListVoList(List<MaterialListVoListBean> materialListVoList) {
            this.materialListVoList = materialListVoList;
        }

        public void setProjectProcessId(int projectProcessId) {
            this.projectProcessId = projectProcessId;
        }

        /**
         * A single row. Three of its fields, id, operationStatus and status, are typed Object, so
         * any value set is kept as is and a reader must cast it to the type it expects.
         */
        public static class MaterialListVoListBean {
            private int detailedId;
            private Object id;
            private int intentionOrderId;
            private String name;
            /**
             * num and price are whole numbers and no method combines them; a total such as num 3
             * at price 120 giving 360 exists only if a caller multiplies them.
             */
            private int num;
            private Object operationStatus;
            private int price;
            private int projectProcessId;
            private int projectProcessWorkBigTitleId;
            private int projectProcessWorkId;
            /**
             * sort is only stored; no method orders rows by it, so a list keeps whatever order it
             * was set with.
             */
            private int sort;
            private Object status;
            /**
             * The int fields start at 0, so a row whose setters never ran cannot be told apart
             * from one set to 0.
             */
            private int workerId;

            public int getDetailedId() {
                return detailedId;
            }

            public Object getId() {
                return id;
            }

            public int getIntentionOrderId() {
                return intentionOrderId;
            }

            public String getName() {
                return name;
            }

            public int getNum() {
                return num;
            }

            public Object getOperationStatus() {
                return operationStatus;
            }

            public int getPrice() {
                return price;
            }

            public int getProjectProcessId() {
                return projectProcessId;
            }

            public int getProjectProcessWorkBigTitleId() {
                return projectProcessWorkBigTitleId;
            }

            public int getProjectProcessWorkId() {
                return projectProcessWorkId;
            }

            public int getSort() {
                return sort;
            }

            public Object getStatus() {
                return status;
            }

            public int getWorkerId() {
                return workerId;
            }

            public void setDetailedId(int detailedId) {
                this.detailedId = detailedId;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public void setIntentionOrderId(int intentionOrderId) {
                this.intentionOrderId = intentionOrderId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setOperationStatus(Object operationStatus) {
                this.operationStatus = operationStatus;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setProjectProcessId(int projectProcessId) {
                this.projectProcessId = projectProcessId;
            }

            public void setProjectProcessWorkBigTitleId(int projectProcessWorkBigTitleId) {
                this.projectProcessWorkBigTitleId = projectProcessWorkBigTitleId;
            }

            public void setProjectProcessWorkId(int projectProcessWorkId) {
                this.projectProcessWorkId = projectProcessWorkId;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setWorkerId(int workerId) {
                this.workerId = workerId;
            }
        }
    }
}
