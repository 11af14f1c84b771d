/*
 * Models a paged list response: an envelope with code, message and a FitmentSignListMessage that
 * holds page, totalPage and a list of FitmentSign rows. Each row is a flat record of order,
 * address, room-count, pricing and status fields. Most accessors store and return fields
 * unchanged. The exceptions are getAmount, getPrice and getTotalAmount, which pass the stored
 * BigDecimal through ViewUtils.formatPrice and return the resulting String, so those raw values
 * can be set but are never read back as numbers from this class.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class FitmentSignListBean {

    /**
     * Envelope status code, independent of any row's status field.
     */
    private int code;
    /**
     * Null until setData runs, so a null check is needed before reading the page data.
     */
    private FitmentSignListMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public FitmentSignListMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(FitmentSignListMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Page metadata together with the rows of one page.
     */
    public static class FitmentSignListMessage {

        /**
         * page and totalPage are stored as received; nothing here checks page against totalPage or
         * against the size of rows.
         */
        private int page;
        private int totalPage;
        /**
         * Handed out by reference and null until set, so an unset list has to be handled
         * separately from an empty one.
         */
        private List<FitmentSign> rows;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<FitmentSign> getRows() {
            return rows;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setRows(List<FitmentSign> rows) {
            this.rows = rows;
        }

        /**
         * One row. Money-like values come in two kinds: amount, price and totalAmount are
         * BigDecimal, while proportion is a double, so arithmetic on proportion follows binary
         * floating-point rounding. appointmentRealName, appointmentUserId and taskProjectType are
         * typed Object and need an instanceof test before casting.
         */
        public static class FitmentSign {

            private long addTime;
            private String address;
            /**
             * Set as a BigDecimal but read back only as formatted text through getAmount.
             */
            private BigDecimal amount;
            private Object appointmentRealName;
            private Object appointmentUserId;
            /**
             * area and budget are ints, so no fractional part can be stored in them.
             */
            private int area;
            private String avatarImageUrl;
            private int budget;
            private String city;
            private String currentAvatarImageUrl;
            private int currentUserId;
            private int dispatchStatus;
            private String district;
            private int financeRoomNum;
            /**
             * hasDesigner and needPay default to false; their getters use the is prefix, as in
             * isHasDesigner and isNeedPay.
             */
            private boolean hasDesigner;
            private int houseType;
            private int id;
            private String industrys;
            private int inviteStatus;
            private String layout;
            private int linkId;
            /**
             * Each room-count field is a separate int that defaults to zero, and no total is kept.
             * A caller wanting a total adds the fields itself; for example, 2 office rooms and 1
             * meeting room give 3.
             */
            private int loungeRoomNum;
            private int managerRoomNum;
            private String materials;
            private int meetingRoomNum;
            private boolean needPay;
            private int officeRoomNum;
            private String orderNo;
            /**
             * A boxed Long, so null is distinct from zero, and unboxing a null into a long throws
             * NullPointerException. volumRoomTime, by contrast, is a primitive and reads as zero
             * when unset.
             */
            private Long overTime;
            private int payDistributionStatus;
            private int payType;
            private String phone;
            private String position;
            private BigDecimal price;
            /**
             * A double, unlike the BigDecimal amounts, and returned unformatted by its getter.
             */
            private double proportion;
            private String province;
            private String realName;
            private String remark;
            private int renovationStyle;
            private int renovationType;
            private int serviceType;
            private String showImageUrl;
            private int status;
            private int storageRoomNum;
            private String taskName;
            private Object taskProjectType;
            private int taskType;
            private String title;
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

            /**
             * Formats on every call rather than caching the result. Its String return type differs
             * from the BigDecimal parameter of setAmount, so getAmount and setAmount don't
             * round-trip: passing one's result to the other won't compile. What a null amount
             * yields depends on ViewUtils.formatPrice.
             */
            public String getAmount() {
                return ViewUtils.formatPrice(amount);
            }

            public Object getAppointmentRealName() {
                return appointmentRealName;
            }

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

            public int getDispatchStatus() {
                return dispatchStatus;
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

            public String getIndustrys() {
                return industrys;
            }

            public int getInviteStatus() {
                return inviteStatus;
            }

            public String getLayout() {
                return layout;
            }

            public int getLinkId() {
                return linkId;
            }

            public int getLoungeRoomNum() {
                return loungeRoomNum;
            }

            public int getManagerRoomNum() {
                return managerRoomNum;
            }

            public String getMaterials() {
                return materials;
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

            /**
             * May return null; see the field before unboxing.
             */
            public Long getOverTime() {
                return overTime;
            }

            public int getPayDistributionStatus() {
                return payDistributionStatus;
            }

            public int getPayType() {
                return payType;
            }

            public String getPhone() {
                return phone;
            }

            public String getPosition() {
                return position;
            }

            /**
             * Same formatting path as getAmount, applied to price.
             */
            public String getPrice() {
                return ViewUtils.formatPrice(price);
            }

            public double getProportion() {
                return proportion;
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

            public String getShowImageUrl() {
                return showImageUrl;
            }

            public int getStatus() {
                return status;
            }

            public int getStorageRoomNum() {
                return storageRoomNum;
            }

            public String getTaskName() {
                return taskName;
            }

            public Object getTaskProjectType() {
                return taskProjectType;
            }

            public int getTaskType() {
                return taskType;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Same formatting path as getAmount, applied to totalAmount.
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

            public boolean isNeedPay() {
                return needPay;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            /**
             * Stores the number unformatted; formatting happens only when getAmount is read.
             */
            public void setAmount(BigDecimal amount) {
                this.amount = amount;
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

            public void setDispatchStatus(int dispatchStatus) {
                this.dispatchStatus = dispatchStatus;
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

            public void setIndustrys(String industrys) {
                this.industrys = industrys;
            }

            public void setInviteStatus(int inviteStatus) {
                this.inviteStatus = inviteStatus;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public void setLinkId(int linkId) {
                this.linkId = linkId;
            }

            public void setLoungeRoomNum(int loungeRoomNum) {
                this.loungeRoomNum = loungeRoomNum;
            }

            public void setManagerRoomNum(int managerRoomNum) {
                this.managerRoomNum = managerRoomNum;
            }

            public void setMaterials(String materials) {
                this.materials = materials;
            }

            public void setMeetingRoomNum(int meetingRoomNum) {
                this.meetingRoomNum = meetingRoomNum;
            }

            public void setNeedPay(boolean needPay) {
                this.needPay = needPay;
            }

            public void setOfficeRoomNum(int officeRoomNum) {
                this.officeRoomNum = officeRoomNum;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setOverTime(Long overTime) {
                this.overTime = overTime;
            }

            public void setPayDistributionStatus(int payDistributionStatus) {
                this.payDistributionStatus = payDistributionStatus;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setPrice(BigDecimal price) {
                this.price = price;
            }

            public void setProportion(double proportion) {
                this.proportion = proportion;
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

            public void setShowImageUrl(String showImageUrl) {
                this.showImageUrl = showImageUrl;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStorageRoomNum(int storageRoomNum) {
                this.storageRoomNum = storageRoomNum;
            }

            public void setTaskName(String taskName) {
                this.taskName = taskName;
            }

            public void setTaskProjectType(Object taskProjectType) {
                this.taskProjectType = taskProjectType;
            }

            public void setTaskType(int taskType) {
                this.taskType = taskType;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTotalAmount(BigDecimal totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setVolumRoomTime(long volumRoomTime) {
                this.volumRoomTime = volumRoomTime;
            }
        }
    }
}
