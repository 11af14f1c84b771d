/*
 * Holds the parsed reply for one designer task: an outer wrapper with a status code, a message and
 * a Step payload, where Step carries the task, customer and owner details plus two nested lists,
 * Effect entries and Image entries. Every class is a plain field holder with matching getters and
 * setters and no checks, so values come out exactly as they were set, with unset ints as 0 and
 * unset references as null. The one computed accessor is Effect.getPrice, which turns the stored
 * BigDecimal into display text through ViewUtils.formatPrice.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Outer reply wrapper; the same code, data and message trio appears in the other reply beans, so
 * code that reads one can read them all the same way.
 */
public class SignDesignerBean {

    /**
     * Stored as given with no checks here; a reply that leaves it out reads back as 0, not as a
     * missing value.
     */
    private int code;
    /**
     * Null until setData is called, so callers have to check it before reading any Step field.
     */
    private Step data;
    private String message;

    public int getCode() {
        return code;
    }

    public Step getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Step data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Task payload; each field is a plain slot filled by a setter, and nothing here ties the
     * fields to each other.
     */
    public static class Step {

        private long addTime;
        private String address;
        private String avatarImageUrl;
        /**
         * Kept as one raw string next to the effects list; nothing in this class parses it or
         * keeps it in step with effects, so the two can disagree.
         */
        private String effectIds;
        private int id;
        private int intentionOrderId;
        private String ownerAvatarImageUrl;
        private int ownerUserId;
        private String phone;
        private String realName;
        private String resultInfo;
        /**
         * status, step and stepComplete are free ints with no range or order enforced here; any
         * meaning of their values lives in the code that reads them.
         */
        private int status;
        private int step;
        private int stepComplete;
        private String style;
        private String taskNo;
        private int userId;
        private String username;
        /**
         * Null unless set; an empty reply list and a missing one are told apart only by null
         * versus size zero.
         */
        private List<Effect> effects;
        /**
         * Holds Image entries even though the field is named list; getList and setList reach it.
         */
        private List<Image> list;

        public long getAddTime() {
            return addTime;
        }

        public String getAddress() {
            return address;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getEffectIds() {
            return effectIds;
        }

        /**
         * Hands back the stored list itself, with no copy made here, so changes made by a caller
         * show up in this Step.
         */
        public List<Effect> getEffects() {
            return effects;
        }

        public int getId() {
            return id;
        }

        public int getIntentionOrderId() {
            return intentionOrderId;
        }

        /**
         * Same as getEffects: the stored reference is returned, so editing it edits this object.
         */
        public List<Image> getList() {
            return list;
        }

        public String getOwnerAvatarImageUrl() {
            return ownerAvatarImageUrl;
        }

        public int getOwnerUserId() {
            return ownerUserId;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }

        public String getResultInfo() {
            return resultInfo;
        }

        public int getStatus() {
            return status;
        }

        public int getStep() {
            return step;
        }

        public int getStepComplete() {
            return stepComplete;
        }

        public String getStyle() {
            return style;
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

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setEffectIds(String effectIds) {
            this.effectIds = effectIds;
        }

        public void setEffects(List<Effect> effects) {
            this.effects = effects;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntentionOrderId(int intentionOrderId) {
            this.intentionOrderId = intentionOrderId;
        }

        public void setList(List<Image> list) {
            this.list = list;
        }

        public void setOwnerAvatarImageUrl(String ownerAvatarImageUrl) {
            this.ownerAvatarImageUrl = ownerAvatarImageUrl;
        }

        public void setOwnerUserId(int ownerUserId) {
            this.ownerUserId = ownerUserId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setResultInfo(String resultInfo) {
            this.resultInfo = resultInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setStepComplete(int stepComplete) {
            this.stepComplete = stepComplete;
        }

        public void setStyle(String style) {
            this.style = style;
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

        /**
         * One effect line of the task; like Image, but it also has a price and a styleCategoryId.
         */
        public static class Effect {

            private long addTime;
            private int floor;
            private int id;
            private String imageUrl;
            private int num;
            /**
             * Read only through getPrice, which hands out formatted text, so no accessor gives
             * back the raw BigDecimal.
             */
            private BigDecimal price;
            private String remark;
            private int status;
            private int styleCategoryId;
            private String title;
            private int type;

            public long getAddTime() {
                return addTime;
            }

            public int getFloor() {
                return floor;
            }

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getNum() {
                return num;
            }

            /**
             * Returns String, not BigDecimal: the value passes through ViewUtils.formatPrice on
             * every call, so the text follows whatever rules that helper applies and is rebuilt on
             * each read.
             */
            public String getPrice() {
                return ViewUtils.formatPrice(price);
            }

            public String getRemark() {
                return remark;
            }

            public int getStatus() {
                return status;
            }

            public int getStyleCategoryId() {
                return styleCategoryId;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setFloor(int floor) {
                this.floor = floor;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setNum(int num) {
                this.num = num;
            }

            /**
             * Takes a BigDecimal while the matching getter returns a String, so the property types
             * differ between reading and writing.
             */
            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStyleCategoryId(int styleCategoryId) {
                this.styleCategoryId = styleCategoryId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * One image entry of the task; it has the same fields as Effect apart from price and
         * styleCategoryId, and adds designerProcessId.
         */
        public static class Image {

            private long addTime;
            /**
             * A plain int copied from the reply; nothing here checks it against the Step id or any
             * other field.
             */
            private int designerProcessId;
            private int floor;
            private int id;
            private String imageUrl;
            private int num;
            private String remark;
            private int status;
            private String title;
            private int type;

            public long getAddTime() {
                return addTime;
            }

            public int getDesignerProcessId() {
                return designerProcessId;
            }

            public int getFloor() {
                return floor;
            }

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getNum() {
                return num;
            }

            public String getRemark() {
                return remark;
            }

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setDesignerProcessId(int designerProcessId) {
                this.designerProcessId = designerProcessId;
            }

            public void setFloor(int floor) {
                this.floor = floor;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
