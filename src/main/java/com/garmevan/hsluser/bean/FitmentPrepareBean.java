/*
 * Models a response envelope whose payload is a five-level tree: one PreparMessage, its list of
 * ProjectProcessWorkResBean entries, each with a list of ProjectProcessWorkBigTitlesBean, each
 * with a list of ProjectProcessWorkTitlesBean, each with a list of ProjectProcessImageResBean. No
 * type computes anything: every setter stores its argument and every getter returns the stored
 * field unchanged. A list handed out by a getter is therefore the same object the bean keeps, and
 * changes to it show up in the bean. Until a setter runs, object and list fields are null and int
 * and long fields are zero, so code walking the tree must null-check each level before going
 * deeper.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * 开工准备
 */
public class FitmentPrepareBean {

    /**
     * Status code of the whole envelope, kept apart from PreparMessage.code, which is a separate
     * field with the same name; read the one you mean.
     */
    private int code;
    /**
     * Payload, null until setData is called, so a chain such as getData().getAddress() needs a
     * null check first.
     */
    private PreparMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public PreparMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(PreparMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Payload record holding owner contact fields, an address, several numeric ids, three long
     * timestamps and the list of work entries. The getters and setters for remark and startTime
     * sit above the declarations of projectProcessWorkRes and status; in Java the order of members
     * doesn't affect access, so fields can be added anywhere in the class.
     */
    public static class PreparMessage {

        /**
         * addTime, startTime and endTime are raw long values with no unit or conversion applied
         * here; a zero means either that zero was set or that no setter ran.
         */
        private long addTime;
        private String address;
        /**
         * Independent of the envelope's code; both default to zero.
         */
        private int code;
        private int decorationStyleId;
        private long endTime;
        private int id;
        /**
         * intentionOrderId and linkId are plain ints, and nothing here checks them against ids in
         * the nested entries, such as ProjectProcessWorkResBean.intentionOrderId.
         */
        private int intentionOrderId;
        private int linkId;
        private String linkName;
        private String ownerAvatarImageUrl;
        private String ownerName;
        private String ownerPhone;
        private int ownerUserId;
        private String payTitle;
        private String remark;
        private long startTime;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * Children of this record, null rather than empty when never set. The getter returns this
         * same list, so adding to or clearing it edits the bean.
         */
        private List<ProjectProcessWorkResBean> projectProcessWorkRes;
        /**
         * A bare int; this class attaches no meaning to its values.
         */
        private int status;

        public long getAddTime() {
            return addTime;
        }

        public String getAddress() {
            return address;
        }

        public int getCode() {
            return code;
        }

        public int getDecorationStyleId() {
            return decorationStyleId;
        }

        public long getEndTime() {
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

        public int getStatus() {
            return status;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDecorationStyleId(int decorationStyleId) {
            this.decorationStyleId = decorationStyleId;
        }

        public void setEndTime(long endTime) {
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

        public void setProjectProcessWorkRes(List<ProjectProcessWorkResBean> projectProcessWorkRes) {
            this.projectProcessWorkRes = projectProcessWorkRes;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * One work entry under the payload, with worker contact fields, a career id and name, a
         * step number, a task number and its own list of big titles. Four fields
         * (dispatchDetailsId, part, workStatus, workerSort) are typed Object, so their getters
         * carry no type information. A caller must test with instanceof before casting, and a
         * wrong cast fails with ClassCastException at run time.
         */
        public static class ProjectProcessWorkResBean {

            private String avatarImageUrl;
            private int careerId;
            private String careerName;
            private Object dispatchDetailsId;
            private int id;
            private int intentionOrderId;
            private Object part;
            private String phone;
            private int projectProcessId;
            /**
             * No range check; zero is both the default and a value that can be set.
             */
            private int step;
            private String taskNo;
            private int userId;
            private String username;
            private Object workStatus;
            private Object workerSort;
            /**
             * Next level down; null until set and handed out by reference, like the list above.
             */
            private List<ProjectProcessWorkBigTitlesBean> projectProcessWorkBigTitles;

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public int getCareerId() {
                return careerId;
            }

            public String getCareerName() {
                return careerName;
            }

            public Object getDispatchDetailsId() {
                return dispatchDetailsId;
            }

            public int getId() {
                return id;
            }

            public int getIntentionOrderId() {
                return intentionOrderId;
            }

            public Object getPart() {
                return part;
            }

            public String getPhone() {
                return phone;
            }

            public int getProjectProcessId() {
                return projectProcessId;
            }

            public int getStep() {
                return step;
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

            public Object getWorkStatus() {
                return workStatus;
            }

            public Object getWorkerSort() {
                return workerSort;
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

            public void setCareerName(String careerName) {
                this.careerName = careerName;
            }

            public void setDispatchDetailsId(Object dispatchDetailsId) {
                this.dispatchDetailsId = dispatchDetailsId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIntentionOrderId(int intentionOrderId) {
                this.intentionOrderId = intentionOrderId;
            }

            public void setPart(Object part) {
                this.part = part;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setProjectProcessId(int projectProcessId) {
                this.projectProcessId = projectProcessId;
            }

            public void setStep(int step) {
                this.step = step;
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

            public void setWorkStatus(Object workStatus) {
                this.workStatus = workStatus;
            }

            public void setWorkerSort(Object workerSort) {
                this.workerSort = workerSort;
            }

            public void setProjectProcessWorkBigTitles(List<ProjectProcessWorkBigTitlesBean> projectProcessWorkBigTitles) {
                this.projectProcessWorkBigTitles = projectProcessWorkBigTitles;
            }

            /**
             * Groups titles under one heading string. addAfterEndStatus is a boxed Integer, so
             * unlike the int fields it can be null, and unboxing a null value into an int throws
             * NullPointerException. endTime is a long while startTime is an Object, so the two
             * can't be compared or subtracted until startTime has been checked and cast.
             */
            public static class ProjectProcessWorkBigTitlesBean {

                private Integer addAfterEndStatus;
                private String bigTitle;
                private int bigTitleStatus;
                private long endTime;
                private int id;
                /**
                 * An Object rather than a List, so it holds whatever value was set; check its type
                 * before iterating.
                 */
                private Object materialsList;
                /**
                 * Named after the id of ProjectProcessWorkResBean. The parent list that holds this
                 * bean is the only structural link, and nothing here enforces that the two ids
                 * agree.
                 */
                private int projectProcessWorkId;
                /**
                 * pushType and bigTitleStatus are bare ints with no meaning attached in this
                 * class.
                 */
                private int pushType;
                private Object sort;
                private Object startTime;
                private int step;
                /**
                 * Titles under this heading; null until set.
                 */
                private List<ProjectProcessWorkTitlesBean> projectProcessWorkTitles;

                /**
                 * May return null, so assign the result to an Integer rather than an int unless
                 * null has been ruled out.
                 */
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

                public Object getMaterialsList() {
                    return materialsList;
                }

                public int getProjectProcessWorkId() {
                    return projectProcessWorkId;
                }

                public int getPushType() {
                    return pushType;
                }

                public Object getSort() {
                    return sort;
                }

                /**
                 * Returns Object although getEndTime returns long. To compute a duration, a caller
                 * must first confirm the value is a Number and call longValue() on it; for
                 * example, a startTime of 1000 and an endTime of 4000 give 3000 only after that
                 * cast.
                 */
                public Object getStartTime() {
                    return startTime;
                }

                public int getStep() {
                    return step;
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

                public void setMaterialsList(Object materialsList) {
                    this.materialsList = materialsList;
                }

                public void setProjectProcessWorkId(int projectProcessWorkId) {
                    this.projectProcessWorkId = projectProcessWorkId;
                }

                public void setPushType(int pushType) {
                    this.pushType = pushType;
                }

                public void setSort(Object sort) {
                    this.sort = sort;
                }

                public void setStartTime(Object startTime) {
                    this.startTime = startTime;
                }

                public void setStep(int step) {
                    this.step = step;
                }

                public void setProjectProcessWorkTitles(List<ProjectProcessWorkTitlesBean> projectProcessWorkTitles) {
                    this.projectProcessWorkTitles = projectProcessWorkTitles;
                }

                /**
                 * One titled item with upload settings and a list of image records. defaultStatus,
                 * imageType and uploadType are plain ints, and this class gives their values no
                 * meaning.
                 */
                public static class ProjectProcessWorkTitlesBean {

                    private int defaultStatus;
                    private int id;
                    private int imageType;
                    /**
                     * Named after the id of ProjectProcessWorkBigTitlesBean; it is not checked
                     * against the bean whose list holds this item.
                     */
                    private int projectProcessWorkBigTitleId;
                    private String remark;
                    private String title;
                    private int uploadType;
                    /**
                     * Image records for this title; null until set and handed out by reference.
                     */
                    private List<ProjectProcessImageResBean> projectProcessImageRes;

                    public int getDefaultStatus() {
                        return defaultStatus;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getImageType() {
                        return imageType;
                    }

                    public int getProjectProcessWorkBigTitleId() {
                        return projectProcessWorkBigTitleId;
                    }

                    public String getRemark() {
                        return remark;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public int getUploadType() {
                        return uploadType;
                    }

                    public List<ProjectProcessImageResBean> getProjectProcessImageRes() {
                        return projectProcessImageRes;
                    }

                    public void setDefaultStatus(int defaultStatus) {
                        this.defaultStatus = defaultStatus;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setImageType(int imageType) {
                        this.imageType = imageType;
                    }

                    public void setProjectProcessWorkBigTitleId(int projectProcessWorkBigTitleId) {
                        this.projectProcessWorkBigTitleId = projectProcessWorkBigTitleId;
                    }

                    public void setRemark(String remark) {
                        this.remark = remark;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setUploadType(int uploadType) {
                        this.uploadType = uploadType;
                    }

                    public void setProjectProcessImageRes(List<ProjectProcessImageResBean> projectProcessImageRes) {
                        this.projectProcessImageRes = projectProcessImageRes;
                    }

                    /**
                     * Leaf of the tree: one image URL with a day number, a long addTime and its
                     * own nullable addAfterEndStatus.
                     */
                    public static class ProjectProcessImageResBean {
                        /**
                         * Same boxed Integer type as in ProjectProcessWorkBigTitlesBean, so null
                         * stays distinct from zero here too.
                         */
                        private Integer addAfterEndStatus;
                        private long addTime;
                        /**
                         * An int with no range check.
                         */
                        private int day;
                        private int id;
                        private String imageUrl;
                        /**
                         * The only id link in this record. There is no field for the enclosing
                         * title's id, so a record taken out of its list can't be traced back to
                         * its title from its own fields.
                         */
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

                        public void setProjectProcessWorkId(int projectProcessWorkId) {
                            this.projectProcessWorkId = projectProcessWorkId;
                        }
                    }

                }
            }
        }
    }
}
