/*
 * Wraps a paged result: the outer class holds an integer code, a message and one InviteMessage,
 * which carries paging counters and a list of InviteMember rows. All members store and return
 * values unchanged except InviteMember.getArea. That getter passes the stored BigDecimal to
 * ViewUtils.formatDecimal and returns the resulting String, so the area is read back formatted
 * rather than as a number.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class InviteMemberBean {

    private int code;
    /**
     * A single nested object, not a list; callers reach the rows through getData().getRows(), and
     * getData returns null until setData has been called.
     */
    private InviteMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public InviteMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InviteMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The five paging integers are only stored; no method here computes one from another, so
     * whatever values are set, consistent or not, come back unchanged.
     */
    public static class InviteMessage {

        private int length;
        private int offset;
        private int page;
        /**
         * Holds the caller's list reference; the bean never copies or filters it.
         */
        private List<InviteMember> rows;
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

        public List<InviteMember> getRows() {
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

        public void setRows(List<InviteMember> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One row holding two parallel sets of person fields: a plain set (userId, userName,
         * phone, avatarImageUrl) and a set prefixed with invited (invitedUserId, invitedName,
         * invitedPhone, invitedAvatarImageUrl).
         */
        public static class InviteMember {
            private long addTime;
            private String address;
            /**
             * Kept as a BigDecimal, so the exact value set is held, yet it can only be read back
             * through the formatted String getter.
             */
            private BigDecimal area;
            private String avatarImageUrl;
            /**
             * groupId is a String, unlike the int ids beside it, so it may be null and is compared
             * as text.
             */
            private String groupId;
            private int houseType;
            private int id;
            private int intentionOrderId;
            private String invitedAvatarImageUrl;
            private String invitedName;
            private String invitedPhone;
            private int invitedUserId;
            private String phone;
            /**
             * status and houseType are bare ints with no constants or checks here, so any integer
             * is accepted and read back unchanged.
             */
            private int status;
            private int userId;
            private String userName;

            public long getAddTime() {
                return addTime;
            }

            public String getAddress() {
                return address;
            }

            /**
             * Returns a String, not the BigDecimal, so the getter and setter types differ. A value
             * set with setArea(new BigDecimal("120.5")) comes back only as whatever
             * ViewUtils.formatDecimal produces for it with the second argument "0".
             */
            public String getArea() {
                return ViewUtils.formatDecimal(area,"0");
            }

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public String getGroupId() {
                return groupId;
            }

            public int getHouseType() {
                return houseType;
            }

            public int getId() {
                return id;
            }

            public int getIntentionOrderId() {
                return intentionOrderId;
            }

            public String getInvitedAvatarImageUrl() {
                return invitedAvatarImageUrl;
            }

            public String getInvitedName() {
                return invitedName;
            }

            public String getInvitedPhone() {
                return invitedPhone;
            }

            public int getInvitedUserId() {
                return invitedUserId;
            }

            public String getPhone() {
                return phone;
            }

            public int getStatus() {
                return status;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setArea(BigDecimal area) {
                this.area = area;
            }

            public void setAvatarImageUrl(String avatarImageUrl) {
                this.avatarImageUrl = avatarImageUrl;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setHouseType(int houseType) {
                this.houseType = houseType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIntentionOrderId(int intentionOrderId) {
                this.intentionOrderId = intentionOrderId;
            }

            public void setInvitedAvatarImageUrl(String invitedAvatarImageUrl) {
                this.invitedAvatarImageUrl = invitedAvatarImageUrl;
            }

            public void setInvitedName(String invitedName) {
                this.invitedName = invitedName;
            }

            public void setInvitedPhone(String invitedPhone) {
                this.invitedPhone = invitedPhone;
            }

            public void setInvitedUserId(int invitedUserId) {
                this.invitedUserId = invitedUserId;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }

}
