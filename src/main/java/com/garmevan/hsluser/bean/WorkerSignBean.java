/*
 * Holds the result of a sign-in lookup as plain mutable data, with getters and setters and no
 * logic. The outer object pairs a numeric code and message with one WorkerSign. WorkerSign holds a
 * startTime and an endTime as longs plus a list of WorkSignInVoListBean. Each of those holds an
 * addDay and its own list of WorkSignInResListBean records. Lists are stored and returned by
 * reference and stay null until set, so readers must check each level before iterating.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * A fresh instance starts with code 0 and a null data and message, since no constructor or
 * initialiser sets them.
 */
public class WorkerSignBean {

    private int code;
    private WorkerSign data;
    private String message;

    public int getCode() {
        return code;
    }

    public WorkerSign getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(WorkerSign data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * startTime and endTime are primitive longs, so an unset range reads as 0 to 0, and nothing
     * checks that the start comes before the end.
     */
    public static class WorkerSign {

        private long endTime;
        private long startTime;
        private List<WorkSignInVoListBean> workSignInVoList;

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public List<WorkSignInVoListBean> getWorkSignInVoList() {
            return workSignInVoList;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setWorkSignInVoList(List<WorkSignInVoListBean> workSignInVoList) {
            this.workSignInVoList = workSignInVoList;
        }

        public static class WorkSignInVoListBean {

            /**
             * Both this group and each record inside it have their own addDay long; nothing here
             * keeps them equal, so a record can carry a different value from its group.
             */
            private long addDay;
            private List<WorkSignInResListBean> workSignInResList;

            public long getAddDay() {
                return addDay;
            }

            public List<WorkSignInResListBean> getWorkSignInResList() {
                return workSignInResList;
            }

            public void setAddDay(long addDay) {
                this.addDay = addDay;
            }

            public void setWorkSignInResList(List<WorkSignInResListBean> workSignInResList) {
                this.workSignInResList = workSignInResList;
            }

            public static class WorkSignInResListBean {

                private long addDay;
                private long addTime;
                private int careerId;
                private int id;
                private int intentionOrderId;
                /**
                 * Typed as Object, unlike the int projectProcessWorkId beside it, so it may hold
                 * any type or null; cast it only after an instanceof check.
                 */
                private Object projectProcessId;
                private int projectProcessWorkId;
                /**
                 * status, userId, careerId and the other int ids are primitive, so values that
                 * were never set read 0.
                 */
                private int status;
                private int userId;

                public long getAddDay() {
                    return addDay;
                }

                public long getAddTime() {
                    return addTime;
                }

                public int getCareerId() {
                    return careerId;
                }

                public int getId() {
                    return id;
                }

                public int getIntentionOrderId() {
                    return intentionOrderId;
                }

                public Object getProjectProcessId() {
                    return projectProcessId;
                }

                public int getProjectProcessWorkId() {
                    return projectProcessWorkId;
                }

                public int getStatus() {
                    return status;
                }

                public int getUserId() {
                    return userId;
                }

                public void setAddDay(long addDay) {
                    this.addDay = addDay;
                }

                public void setAddTime(long addTime) {
                    this.addTime = addTime;
                }

                public void setCareerId(int careerId) {
                    this.careerId = careerId;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setIntentionOrderId(int intentionOrderId) {
                    this.intentionOrderId = intentionOrderId;
                }

                public void setProjectProcessId(Object projectProcessId) {
                    this.projectProcessId = projectProcessId;
                }

                public void setProjectProcessWorkId(int projectProcessWorkId) {
                    this.projectProcessWorkId = projectProcessWorkId;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }
            }
        }
    }
}
