/*
 * Has the same three-level shape as the other paged responses here: an integer code and a message
 * around one InviteResponseMessage, which carries paging counters and a list of InviteResponse
 * rows. Every member only stores and returns its value. Unlike InviteMemberBean, the area getter
 * hands back the raw BigDecimal, so any formatting is left to the caller.
 */
package com.garmevan.hsluser.bean;

import java.math.BigDecimal;
import java.util.List;

public class InviteResponseBean {

    private int code;
    /**
     * Null until setData is called, so getData().getRows() throws NullPointerException on a bean
     * whose data was never set.
     */
    private InviteResponseMessage data;
    private String message;

    public int getCode() {
        return code;
    }

    public InviteResponseMessage getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InviteResponseMessage data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The paging values length, offset, page, total and totalPage are independent ints; nothing
     * here derives totalPage from total or checks page against it.
     */
    public static class InviteResponseMessage {

        private int length;
        private int offset;
        private int page;
        /**
         * The list reference is stored as given; it may be null, and an empty list is kept as
         * empty.
         */
        private List<InviteResponse> rows;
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

        public List<InviteResponse> getRows() {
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

        public void setRows(List<InviteResponse> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One row in which the plain userId and the invited-person fields (invitedUserId,
         * invitedName, invitedPhone, invitedAvatarImageUrl) sit side by side. Unlike InviteMember,
         * it has no avatar or name field for the plain user.
         */
        public static class InviteResponse {

            /**
             * addTime is a primitive long, so an unset value reads as 0 rather than null.
             */
            private long addTime;
            private String address;
            /**
             * Stored and returned as the same BigDecimal reference, so getArea returns null when
             * no area was set.
             */
            private BigDecimal area;
            /**
             * groupId is text while the other ids are ints, so it may be null.
             */
            private String groupId;
            private int id;
            private int intentionOrderId;
            private String invitedAvatarImageUrl;
            private String invitedName;
            private String invitedPhone;
            private int invitedUserId;
            /**
             * status is a bare int with no checks or named values in this class; any integer
             * round-trips unchanged.
             */
            private int status;
            private int userId;

            public long getAddTime() {
                return addTime;
            }

            public String getAddress() {
                return address;
            }

            public BigDecimal getArea() {
                return area;
            }

            public String getGroupId() {
                return groupId;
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

            public int getStatus() {
                return status;
            }

            public int getUserId() {
                return userId;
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

            public void setGroupId(String groupId) {
                this.groupId = groupId;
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

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }


}
