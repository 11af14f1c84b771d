/*
 * Carries a response envelope whose payload is a three-level tree. At the top is an ItemDestroy
 * with contact fields and a status, which holds a list of ItemDay entries, and each day holds a
 * list of ItemPhoto records. All nested types are static, so each can be built on its own without
 * an outer instance. ItemPhoto holds addTime, demolitionId and intentionOrderId as Object, while
 * ItemDay keeps addTime as a long, so the photo-level values keep whatever runtime type was
 * stored.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Envelope type; with nothing set, getCode returns 0 and getData and getMessage return null.
 */
public class DestroyBean {

    private int code;
    private ItemDestroy data;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ItemDestroy data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public ItemDestroy getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Top of the payload; list is null until setList runs and is kept as the caller's own list
     * object.
     */
    public static class ItemDestroy {

        private String avatarImageUrl;
        private String ownerAvatarImageUrl;
        private String phone;
        private int status;
        private String username;
        private List<ItemDay> list;

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setOwnerAvatarImageUrl(String ownerAvatarImageUrl) {
            this.ownerAvatarImageUrl = ownerAvatarImageUrl;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setList(List<ItemDay> list) {
            this.list = list;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getOwnerAvatarImageUrl() {
            return ownerAvatarImageUrl;
        }

        public String getPhone() {
            return phone;
        }

        public int getStatus() {
            return status;
        }

        public String getUsername() {
            return username;
        }

        public List<ItemDay> getList() {
            return list;
        }

        public static class ItemDay {

            private long addTime;
            /**
             * A plain int with no range check; nothing here orders the days or keeps them unique
             * within the list.
             */
            private int day;
            private int id;
            private String remark;
            private int status;
            /**
             * Photos of this day, stored by reference; both null and empty are possible.
             */
            private List<ItemPhoto> list;

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setList(List<ItemPhoto> list) {
                this.list = list;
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

            public String getRemark() {
                return remark;
            }

            public int getStatus() {
                return status;
            }

            public List<ItemPhoto> getList() {
                return list;
            }

            public static class ItemPhoto {

                /**
                 * Typed Object, so these three fields accept any value; readers must check the
                 * runtime type before casting, or a ClassCastException follows.
                 */
                private Object addTime;
                private Object demolitionId;
                private int id;
                private String imageUrl;
                private Object intentionOrderId;

                public void setAddTime(Object addTime) {
                    this.addTime = addTime;
                }

                public void setDemolitionId(Object demolitionId) {
                    this.demolitionId = demolitionId;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public void setIntentionOrderId(Object intentionOrderId) {
                    this.intentionOrderId = intentionOrderId;
                }

                /**
                 * Returns the stored Object, or null if unset; unlike ItemDay.getAddTime, it is
                 * not a long.
                 */
                public Object getAddTime() {
                    return addTime;
                }

                public Object getDemolitionId() {
                    return demolitionId;
                }

                public int getId() {
                    return id;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                /**
                 * Returns whatever object was stored, so comparing it with int ids elsewhere needs
                 * a type check and a conversion first.
                 */
                public Object getIntentionOrderId() {
                    return intentionOrderId;
                }
            }
        }
    }
}
