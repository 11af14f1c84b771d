/*
 * Holds a response of a code, a message and a list of ItemConversation entries. Each entry pairs
 * one side's userId, username and avatar with a session side that also carries a phone number. All
 * classes are plain getter and setter holders with no checks, so fields read as 0 or null until
 * set, and lists are kept and returned by reference.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * The outer wrapper; getData returns null until setData runs, so iterating it needs a null check.
 */
public class ConversationBean {
    private int code;
    private String message;
    private List<ItemConversation> data;

    public int getCode() {
        return code;
    }

    public List<ItemConversation> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<ItemConversation> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One conversation entry with two parties: userId, username and avatarImageUrl on one side,
     * the session-prefixed fields on the other; nothing here links or compares the two ids.
     */
    public static class ItemConversation {
        /**
         * long, so values above Integer.MAX_VALUE fit without overflow.
         */
        private long addTime;
        private String avatarImageUrl;
        private int id;
        private String sessionAvatarImageUrl;
        /**
         * Only the session side has a phone field; stored as a String, so leading zeros and a plus
         * sign are kept.
         */
        private String sessionPhone;
        private int sessionUserId;
        private String sessionUsername;
        /**
         * status and type are ints with no meaning defined here, and both read 0 until set, the
         * same as an explicit 0.
         */
        private int status;
        private int type;
        private int userId;
        private String username;

        public long getAddTime() {
            return addTime;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public int getId() {
            return id;
        }

        public String getSessionAvatarImageUrl() {
            return sessionAvatarImageUrl;
        }

        public String getSessionPhone() {
            return sessionPhone;
        }

        public int getSessionUserId() {
            return sessionUserId;
        }

        public String getSessionUsername() {
            return sessionUsername;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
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

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSessionAvatarImageUrl(String sessionAvatarImageUrl) {
            this.sessionAvatarImageUrl = sessionAvatarImageUrl;
        }

        public void setSessionPhone(String sessionPhone) {
            this.sessionPhone = sessionPhone;
        }

        public void setSessionUserId(int sessionUserId) {
            this.sessionUserId = sessionUserId;
        }

        public void setSessionUsername(String sessionUsername) {
            this.sessionUsername = sessionUsername;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
