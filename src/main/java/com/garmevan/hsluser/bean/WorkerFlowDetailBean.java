/*
 * Holds the nested result of a project detail lookup as plain mutable data, with no logic of its
 * own. The outer object carries a numeric code, a message string and one SignMessage. SignMessage
 * holds project and owner fields plus a list of ProjectProcessWorkResBean entries. Each entry
 * holds a list of ProjectProcessWorkBigTitlesBean, each of those a list of
 * ProjectProcessWorkTitlesBean, and each of those a list of ProjectProcessImageResBean. Every
 * getter returns the stored field as is and every setter replaces it. Callers walk the tree
 * downward through the list getters and must check each level for null, because no field is
 * initialised here.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Envelope around one SignMessage; with no constructor or initialisers, a new instance starts with
 * code 0 and a null data and message until the setters run.
 */
public class WorkerFlowDetailBean {

    /**
     * A primitive int, so an instance whose code was never set reads 0, which cannot be told apart
     * from a real 0.
     */
    private int code;
    /**
     * May be null, so code reaching into the tree through getData() must check it first or a
     * NullPointerException follows.
     */
    private SignMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public SignMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(SignMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be built on its own as new WorkerFlowDetailBean.SignMessage()
     * without any outer instance; it carries the project-level fields and the per-worker list.
     */
    public static class SignMessage{

        /**
         * addTime is a long while startTime and endTime below are Strings, so comparing them means
         * converting the Strings first; changing one of these types means changing its getter and
         * setter with it.
         */
        private long addTime;
        private String address;
        private int decorationStyleId;
        private String endTime;
        /**
         * id, intentionOrderId, linkId, ownerUserId, decorationStyleId and status are primitive
         * ints, so a value that was never set reads 0 rather than null.
         */
        private int id;
        private int intentionOrderId;
        private int linkId;
        private String linkName;
        private String ownerAvatarImageUrl;
        private String ownerName;
        private String ownerPhone;
        private int ownerUserId;
        private String payTitle;
        /**
         * Null until set; the getter returns this exact list rather than a copy, so adding or
         * removing through it changes what this object holds.
         */
        private List<ProjectProcessWorkResBean> projectProcessWorkRes;
        private String startTime;
        private String remark;
        private int status;

        public long getAddTime() {
            return addTime;
        }

        public String getAddress() {
            return address;
        }

        public int getDecorationStyleId() {
            return decorationStyleId;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getIntentionOrderId() {
            return intentionOrderId;
        }

        public int getLinkId() {
            return linkId;
        }

        public String getLinkName() {
            return linkName;
        }

        public String getOwnerAvatarImageUrl() {
            return ownerAvatarImageUrl;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getOwnerPhone() {
            return ownerPhone;
        }

        public int getOwnerUserId() {
            return ownerUserId;
        }

        public String getPayTitle() {
            return payTitle;
        }

        public List<ProjectProcessWorkResBean> getProjectProcessWorkRes() {
            return projectProcessWorkRes;
        }

        public String getRemark() {
            return remark;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDecorationStyleId(int decorationStyleId) {
            this.decorationStyleId = decorationStyleId;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntentionOrderId(int intentionOrderId) {
            this.intentionOrderId = intentionOrderId;
        }

        public void setLinkId(int linkId) {
            this.linkId = linkId;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public void setOwnerAvatarImageUrl(String ownerAvatarImageUrl) {
            this.ownerAvatarImageUrl = ownerAvatarImageUrl;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public void setOwnerPhone(String ownerPhone) {
            this.ownerPhone = ownerPhone;
        }

        public void setOwnerUserId(int ownerUserId) {
            this.ownerUserId = ownerUserId;
        }

        public void setPayTitle(String payTitle) {
            this.payTitle = payTitle;
        }

        /**
         * Keeps the caller's list reference, so later edits the caller makes to that list also
         * show up through getProjectProcessWorkRes().
         */
        public void setProjectProcessWorkRes(List<ProjectProcessWorkResBean> projectProcessWorkRes) {
            this.projectProcessWorkRes = projectProcessWorkRes;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Element type of SignMessage.projectProcessWorkRes; as a static nested class it has no
         * link back to the SignMessage that lists it, so code that needs the parent must keep that
         * reference itself.
         */
        public static class ProjectProcessWorkResBean {

            private String avatarImageUrl;
            private int careerId;
            private int id;
            private String phone;
            private int projectProcessId;
            private String taskNo;
            private int userId;
            private String username;
            /**
             * A raw int with no constants or range checks here, so any value set is kept and read
             * back unchanged.
             */
            private int workStatus;
            /**
             * Next level down; it stays null until set, and the getter hands out the stored list
             * itself.
             */
            private List<ProjectProcessWorkBigTitlesBean> projectProcessWorkBigTitles;

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public int getCareerId() {
                return careerId;
            }

            public int getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public int getProjectProcessId() {
                return projectProcessId;
            }

            public String getTaskNo() {
                return taskNo;
            }

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }

            public int getWorkStatus() {
                return workStatus;
            }

            public List<ProjectProcessWorkBigTitlesBean> getProjectProcessWorkBigTitles() {
                return projectProcessWorkBigTitles;
            }

            public void setAvatarImageUrl(String avatarImageUrl) {
                this.avatarImageUrl = avatarImageUrl;
            }

            public void setCareerId(int careerId) {
                this.careerId = careerId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setProjectProcessId(int projectProcessId) {
                this.projectProcessId = projectProcessId;
            }

            public void setTaskNo(String taskNo) {
                this.taskNo = taskNo;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setWorkStatus(int workStatus) {
                this.workStatus = workStatus;
            }

            public void setProjectProcessWorkBigTitles(List<ProjectProcessWorkBigTitlesBean> projectProcessWorkBigTitles) {
                this.projectProcessWorkBigTitles = projectProcessWorkBigTitles;
            }

            /**
             * Element type of projectProcessWorkBigTitles; unlike in SignMessage, its startTime
             * and endTime are longs, so the same names carry different types at the two levels.
             */
            public static class ProjectProcessWorkBigTitlesBean {

                /**
                 * A boxed Integer, so unlike the int fields it can be null; a check such as
                 * getAddAfterEndStatus() == 1 unboxes it and throws NullPointerException when it
                 * is null, so test for null first.
                 */
                private Integer addAfterEndStatus;
                private String bigTitle;
                private int bigTitleStatus;
                private long endTime;
                private int id;
                /**
                 * Held as one String rather than a List, even though the fields beside it are
                 * list-typed; any splitting of its contents is left to the caller.
                 */
                private String materialsList;
                private int payStatus;
                private int projectProcessWorkId;
                private int pushType;
                /**
                 * sort and step are stored as given, and no method here orders any list by them,
                 * so a caller that wants that order must sort the list itself.
                 */
                private int sort;
                private long startTime;
                private int step;
                private int uploadType;
                /**
                 * Returned and stored by reference like the other lists, and null until a setter
                 * supplies it.
                 */
                private List<ProjectProcessWorkTitlesBean> projectProcessWorkTitles;

                public Integer getAddAfterEndStatus() {
                    return addAfterEndStatus;
                }

                public String getBigTitle() {
                    return bigTitle;
                }

                public int getBigTitleStatus() {
                    return bigTitleStatus;
                }

                public long getEndTime() {
                    return endTime;
                }

                public int getId() {
                    return id;
                }

                public String getMaterialsList() {
                    return materialsList;
                }

                public int getPayStatus() {
                    return payStatus;
                }

                public int getProjectProcessWorkId() {
                    return projectProcessWorkId;
                }

                public int getPushType() {
                    return pushType;
                }

                public int getSort() {
                    return sort;
                }

                public long getStartTime() {
                    return startTime;
                }

                public int getStep() {
                    return step;
                }

                public int getUploadType() {
                    return uploadType;
                }

                public List<ProjectProcessWorkTitlesBean> getProjectProcessWorkTitles() {
                    return projectProcessWorkTitles;
                }

                public void setAddAfterEndStatus(Integer addAfterEndStatus) {
                    this.addAfterEndStatus = addAfterEndStatus;
                }

                public void setBigTitle(String bigTitle) {
                    this.bigTitle = bigTitle;
                }

                public void setBigTitleStatus(int bigTitleStatus) {
                    this.bigTitleStatus = bigTitleStatus;
                }

                public void setEndTime(long endTime) {
                    this.endTime = endTime;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setMaterialsList(String materialsList) {
                    this.materialsList = materialsList;
                }

                public void setPayStatus(int payStatus) {
                    this.payStatus = payStatus;
                }

                public void setProjectProcessWorkId(int projectProcessWorkId) {
                    this.projectProcessWorkId = projectProcessWorkId;
                }

                public void setPushType(int pushType) {
                    this.pushType = pushType;
                }

                public void setSort(int sort) {
                    this.sort = sort;
                }

                public void setStartTime(long startTime) {
                    this.startTime = startTime;
                }

                public void setStep(int step) {
                    this.step = step;
                }

                public void setUploadType(int uploadType) {
                    this.uploadType = uploadType;
                }

                public void setProjectProcessWorkTitles(List<ProjectProcessWorkTitlesBean> projectProcessWorkTitles) {
                    this.projectProcessWorkTitles = projectProcessWorkTitles;
                }

                /**
                 * Element type of projectProcessWorkTitles and parent of the image list.
                 */
                public static class ProjectProcessWorkTitlesBean {

                    /**
                     * Typed as Object, so it can hold a value of any type or null; callers must
                     * test its runtime type with instanceof before casting, or a wrong cast throws
                     * ClassCastException.
                     */
                    private Object defaultStatus;
                    private int id;
                    private int imageType;
                    private String remark;
                    private String title;
                    /**
                     * The innermost list; like the others it is returned by reference and stays
                     * null until set.
                     */
                    private List<ProjectProcessImageResBean> projectProcessImageRes;

                    public Object getDefaultStatus() {
                        return defaultStatus;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getImageType() {
                        return imageType;
                    }

                    public String getRemark() {
                        return remark;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public List<ProjectProcessImageResBean> getProjectProcessImageRes() {
                        return projectProcessImageRes;
                    }

                    public void setDefaultStatus(Object defaultStatus) {
                        this.defaultStatus = defaultStatus;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setImageType(int imageType) {
                        this.imageType = imageType;
                    }

                    public void setRemark(String remark) {
                        this.remark = remark;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setProjectProcessImageRes(List<ProjectProcessImageResBean> projectProcessImageRes) {
                        this.projectProcessImageRes = projectProcessImageRes;
                    }

                    /**
                     * The leaf of the tree, holding one image record and no list of its own.
                     */
                    public static class ProjectProcessImageResBean {

                        /**
                         * The same boxed Integer type as in ProjectProcessWorkBigTitlesBean, so
                         * the same null check is needed before unboxing.
                         */
                        private Integer addAfterEndStatus;
                        /**
                         * addTime is a long and day is an int; they are separate fields and
                         * nothing here derives one from the other.
                         */
                        private long addTime;
                        private int day;
                        private int id;
                        private String imageUrl;
                        private int intentionOrderId;
                        private int projectProcessWorkId;

                        public Integer getAddAfterEndStatus() {
                            return addAfterEndStatus;
                        }

                        public long getAddTime() {
                            return addTime;
                        }

                        public int getDay() {
                            return day;
                        }

                        public int getId() {
                            return id;
                        }

                        public String getImageUrl() {
                            return imageUrl;
                        }

                        public int getIntentionOrderId() {
                            return intentionOrderId;
                        }

                        public int getProjectProcessWorkId() {
                            return projectProcessWorkId;
                        }

                        public void setAddAfterEndStatus(Integer addAfterEndStatus) {
                            this.addAfterEndStatus = addAfterEndStatus;
                        }

                        public void setAddTime(long addTime) {
                            this.addTime = addTime;
                        }

                        public void setDay(int day) {
                            this.day = day;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public void setImageUrl(String imageUrl) {
                            this.imageUrl = imageUrl;
                        }

                        public void setIntentionOrderId(int intentionOrderId) {
                            this.intentionOrderId = intentionOrderId;
                        }

                        public void setProjectProcessWorkId(int projectProcessWorkId) {
                            this.projectProcessWorkId = projectProcessWorkId;
                        }
                    }
                }
            }
        }
    }
}
