/*
 * Holds a paged list of task records: the outer class wraps an integer code, a message and one
 * InviteTaskMessage, whose rows are InviteTask objects with many order fields. Values flow in
 * through setters and out through getters with no checks. Two getters differ: getTotalAmount
 * formats its BigDecimal through ViewUtils.formatPrice and returns a String, and getOverTime
 * returns a boxed Long that can be null. Four fields are typed Object, so they accept any value
 * and callers must cast what they read.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class InviteTaskBean {


    private int code;
    /**
     * Null until set, in which case getData().getRows() throws NullPointerException.
     */
    private InviteTaskMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public InviteTaskMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InviteTaskMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The paging ints are only stored; no method relates page, offset, length, total and
     * totalPage, so page 3 with totalPage 2 is kept without complaint.
     */
    public static class InviteTaskMessage {

        private int length;
        private int offset;
        private int page;
        /**
         * The list reference is returned as is, so edits made through getRows() change this bean.
         */
        private List<InviteTask> rows;
        private int total;
        private int totalPage;

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public int getPage() {
            return page;
        }

        public List<InviteTask> getRows() {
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

        public void setRows(List<InviteTask> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One task row. Its fields fall into groups: location strings (province, city, district,
         * address), room counts per kind, order data (orderNo, payType, totalAmount, budget),
         * people (userId, currentUserId, realName, phone and avatar addresses) and several int
         * codes. Only getTotalAmount transforms its value.
         */
        public static class InviteTask {

            /**
             * addTime and volumRoomTime are primitive longs that read 0 when unset, while overTime
             * is a nullable Long.
             */
            private long addTime;
            private String address;
            /**
             * Typed Object, so any value can be stored; reading it as a String or number needs an
             * instanceof check or cast, and a mismatched cast throws ClassCastException. The same
             * holds for appointmentUserId, taskName and taskProjectType.
             */
            private Object appointmentRealName;
            private Object appointmentUserId;
            /**
             * area is an int here, so fractional areas cannot be held, unlike the BigDecimal areas
             * in InviteMemberBean and InviteResponseBean.
             */
            private int area;
            private String avatarImageUrl;
            /**
             * budget is also a plain int, while totalAmount is a BigDecimal.
             */
            private int budget;
            private String city;
            private String currentAvatarImageUrl;
            /**
             * currentUserId sits beside userId; both are plain ints, and nothing here links one to
             * the other.
             */
            private int currentUserId;
            private String district;
            /**
             * The room counts per room kind are independent ints; nothing here sums them or checks
             * them against layout, which is free text.
             */
            private int financeRoomNum;
            /**
             * A primitive boolean read through isHasDesigner; it is false when never set.
             */
            private boolean hasDesigner;
            private int houseType;
            private int id;
            private String layout;
            private int loungeRoomNum;
            private int managerRoomNum;
            private int meetingRoomNum;
            private int officeRoomNum;
            /**
             * orderNo is held as text, so leading zeros or letters in it are kept as given.
             */
            private String orderNo;
            /**
             * Boxed Long, so an absent value can be told apart from 0; assigning getOverTime() to
             * a long when it is null throws NullPointerException during unboxing.
             */
            private Long overTime;
            private int payType;
            /**
             * phone and realName are free strings; no format check is made on them.
             */
            private String phone;
            private String province;
            private String realName;
            private String remark;
            /**
             * renovationStyle, renovationType, serviceType, status, taskType, type, houseType and
             * payType are bare int codes with no named values or range checks in this class.
             */
            private int renovationStyle;
            private int renovationType;
            private int serviceType;
            private int status;
            private int storageRoomNum;
            private Object taskName;
            private Object taskProjectType;
            private int taskType;
            /**
             * Stored as a BigDecimal to keep the exact amount, but it is never returned as a
             * number, only through the formatted String getter.
             */
            private BigDecimal totalAmount;
            private int type;
            private int userId;
            private long volumRoomTime;

            public long getAddTime() {
                return addTime;
            }

            public String getAddress() {
                return address;
            }

            public Object getAppointmentRealName() {
                return appointmentRealName;
            }

            /**
             * Returns the raw object; the declared type gives no hint of whether it holds a number
             * or text.
             */
            public Object getAppointmentUserId() {
                return appointmentUserId;
            }

            public int getArea() {
                return area;
            }

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public int getBudget() {
                return budget;
            }

            public String getCity() {
                return city;
            }

            public String getCurrentAvatarImageUrl() {
                return currentAvatarImageUrl;
            }

            public int getCurrentUserId() {
                return currentUserId;
            }

            public String getDistrict() {
                return district;
            }

            public int getFinanceRoomNum() {
                return financeRoomNum;
            }

            public int getHouseType() {
                return houseType;
            }

            public int getId() {
                return id;
            }

            public String getLayout() {
                return layout;
            }

            public int getLoungeRoomNum() {
                return loungeRoomNum;
            }

            public int getManagerRoomNum() {
                return managerRoomNum;
            }

            public int getMeetingRoomNum() {
                return meetingRoomNum;
            }

            public int getOfficeRoomNum() {
                return officeRoomNum;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public Long getOverTime() {
                return overTime;
            }

            public int getPayType() {
                return payType;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public String getRealName() {
                return realName;
            }

            public String getRemark() {
                return remark;
            }

            public int getRenovationStyle() {
                return renovationStyle;
            }

            public int getRenovationType() {
                return renovationType;
            }

            public int getServiceType() {
                return serviceType;
            }

            public int getStatus() {
                return status;
            }

            public int getStorageRoomNum() {
                return storageRoomNum;
            }

            public Object getTaskName() {
                return taskName;
            }

            public Object getTaskProjectType() {
                return taskProjectType;
            }

            public int getTaskType() {
                return taskType;
            }

            /**
             * The return type is String while setTotalAmount takes a BigDecimal, so the amount
             * cannot be read back as a number from this bean. For example, a value set as new
             * BigDecimal("2500.00") is returned only as the String that ViewUtils.formatPrice
             * builds from it.
             */
            public String getTotalAmount() {
                return ViewUtils.formatPrice(totalAmount);
            }

            public int getType() {
                return type;
            }

            public int getUserId() {
                return userId;
            }

            public long getVolumRoomTime() {
                return volumRoomTime;
            }

            public boolean isHasDesigner() {
                return hasDesigner;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAppointmentRealName(Object appointmentRealName) {
                this.appointmentRealName = appointmentRealName;
            }

            public void setAppointmentUserId(Object appointmentUserId) {
                this.appointmentUserId = appointmentUserId;
            }

            public void setArea(int area) {
                this.area = area;
            }

            public void setAvatarImageUrl(String avatarImageUrl) {
                this.avatarImageUrl = avatarImageUrl;
            }

            public void setBudget(int budget) {
                this.budget = budget;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCurrentAvatarImageUrl(String currentAvatarImageUrl) {
                this.currentAvatarImageUrl = currentAvatarImageUrl;
            }

            public void setCurrentUserId(int currentUserId) {
                this.currentUserId = currentUserId;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public void setFinanceRoomNum(int financeRoomNum) {
                this.financeRoomNum = financeRoomNum;
            }

            public void setHasDesigner(boolean hasDesigner) {
                this.hasDesigner = hasDesigner;
            }

            public void setHouseType(int houseType) {
                this.houseType = houseType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public void setLoungeRoomNum(int loungeRoomNum) {
                this.loungeRoomNum = loungeRoomNum;
            }

            public void setManagerRoomNum(int managerRoomNum) {
                this.managerRoomNum = managerRoomNum;
            }

            public void setMeetingRoomNum(int meetingRoomNum) {
                this.meetingRoomNum = meetingRoomNum;
            }

            public void setOfficeRoomNum(int officeRoomNum) {
                this.officeRoomNum = officeRoomNum;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            /**
             * Accepts null, which clears the value; see the field note on unboxing.
             */
            public void setOverTime(Long overTime) {
                this.overTime = overTime;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setRenovationStyle(int renovationStyle) {
                this.renovationStyle = renovationStyle;
            }

            public void setRenovationType(int renovationType) {
                this.renovationType = renovationType;
            }

            public void setServiceType(int serviceType) {
                this.serviceType = serviceType;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStorageRoomNum(int storageRoomNum) {
                this.storageRoomNum = storageRoomNum;
            }

            /**
             * Any object can be stored here, including one of a different type from what an
             * earlier call stored.
             */
            public void setTaskName(Object taskName) {
                this.taskName = taskName;
            }

            public void setTaskProjectType(Object taskProjectType) {
                this.taskProjectType = taskProjectType;
            }

            public void setTaskType(int taskType) {
                this.taskType = taskType;
            }

            /**
             * Null is accepted here; what getTotalAmount then returns depends on how
             * ViewUtils.formatPrice treats null.
             */
            public void setTotalAmount(BigDecimal totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            /**
             * Takes a primitive long, so unlike setOverTime it cannot be passed null.
             */
            public void setVolumRoomTime(long volumRoomTime) {
                this.volumRoomTime = volumRoomTime;
            }
        }
    }

}
