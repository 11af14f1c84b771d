/*
 * Holds a response envelope whose payload is a three-level tree. An int code and a String message
 * sit beside one DesignerFlow. The DesignerFlow carries identity, contact and progress fields plus
 * a list of DesignerStep groups, and each group holds FlowStep entries that in turn hold FlowImage
 * records. Every type is a plain mutable holder: setters store the given value and getters hand
 * back that same reference, with no validation, copying or derived values. Unset fields keep Java
 * defaults, which are 0 for numbers, false for the boolean and null for strings, lists and the
 * price.
 */
package com.garmevan.hsluser.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Fields start at their defaults, so a new bean reports code 0, a null message and null data until
 * the setters run.
 */
public class DesignerFlowBean {

    private int code;
    /**
     * Null until setData runs, and getData returns exactly the stored object, so callers should
     * check for null before reading the flow.
     */
    private DesignerFlow data;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the reference as given, so later changes to that DesignerFlow are visible through
     * getData.
     */
    public void setData(DesignerFlow data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public DesignerFlow getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Not static, so every DesignerFlow holds a reference to an enclosing DesignerFlowBean and can
     * only be created through one. The same holds for DesignerStep, FlowStep and FlowImage.
     * DesignerStep, FlowStep and FlowImage have package access, so code outside
     * com.garmevan.hsluser.bean can neither name them nor call their public methods.
     */
    public class DesignerFlow {

        /**
         * Kept as a long while the ids are ints, so values above 2147483647 fit here without
         * overflow.
         */
        private long addTime;
        private String avatarImageUrl;
        private int id;
        private int intentionOrderId;
        private String ownerAvatarImageUrl;
        private int ownerUserId;
        private String phone;
        private String realName;
        private int status;
        /**
         * step and stepComplete are independent ints; nothing in this class ties either one to the
         * other or to the size of list.
         */
        private int step;
        private int stepComplete;
        private String style;
        private String taskNo;
        private int userId;
        private String username;
        /**
         * Null until setList runs; an empty list and a null list are both possible, and only the
         * caller can tell them apart.
         */
        private List<DesignerStep> list;

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntentionOrderId(int intentionOrderId) {
            this.intentionOrderId = intentionOrderId;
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
         * Keeps the caller's list object itself, so adding to or clearing that list afterwards
         * changes what getList returns.
         */
        public void setList(List<DesignerStep> list) {
            this.list = list;
        }

        public long getAddTime() {
            return addTime;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public int getId() {
            return id;
        }

        public int getIntentionOrderId() {
            return intentionOrderId;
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

        public List<DesignerStep> getList() {
            return list;
        }

    }

    class DesignerStep {
        private int id;
        /**
         * The accessors use this same spelling, setStepLlist and getStepLlist, so renaming the
         * field alone leaves the accessor names unchanged.
         */
        private List<FlowStep> stepLlist;
        private String title;

        public void setId(int id) {
            this.id = id;
        }

        public void setStepLlist(List<FlowStep> stepLlist) {
            this.stepLlist = stepLlist;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public List<FlowStep> getStepLlist() {
            return stepLlist;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * One entry within a DesignerStep group; it mixes ids, a floor and a count as ints, a
     * BigDecimal price and its own nested image list.
     */
    class FlowStep {
        private int designerProcessId;
        private int floor;
        private int id;
        private List<FlowImage> imageList;
        /**
         * Exposed through setDefault and isDefault, so by JavaBeans naming the property is called
         * default, while the field is named isDefault.
         */
        private boolean isDefault;
        private int num;
        /**
         * Returned by getPrice as the raw BigDecimal, unlike DesignerTaskBean, whose price getter
         * formats the value to a String.
         */
        private BigDecimal price;
        private String remark;
        private int status;
        private String title;
        private int type;
        private long addTime;

        public void setDesignerProcessId(int designerProcessId) {
            this.designerProcessId = designerProcessId;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public void setId(int id) {
            this.id = id;
        }

        // Accessors are named after images, but back the imageList field
        public void setImageUrl(List<FlowImage> imageList) {
            this.imageList = imageList;
        }

        /**
         * The parameter is named aDefault, so the plain assignment reaches the field without a
         * this. prefix.
         */
        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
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

        public void setAddTime(long addTime) {
            this.addTime = addTime;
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

        /**
         * Returns the imageList reference, or null when setImageUrl was never called.
         */
        public List<FlowImage> getImageUrl() {
            return imageList;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public int getNum() {
            return num;
        }

        public BigDecimal getPrice() {
            return price;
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

        public long getAddTime() {
            return addTime;
        }

    }

    /**
     * Leaf of the tree: an id and one URL string, with no further nesting.
     */
    class FlowImage {
        private int id;
        private String imageUrl;

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Takes a single String, whereas FlowStep's method of the same name takes a List of
         * FlowImage.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }


}
