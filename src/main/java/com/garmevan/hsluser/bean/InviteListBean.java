/*
 * Carries an integer code, a message and a list of Invite entries, each holding an address, an
 * avatar image address string and an intention order id. All members only store and return what
 * they are given.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class InviteListBean {


    private int code;
    /**
     * The list reference is held as given and stays null until setData runs.
     */
    private List<Invite> data;
    private String message;

    public int getCode() {
        return code;
    }

    public List<Invite> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Invite> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class Invite {
        private String address;
        private String avatarImageUrl;
        /**
         * A primitive int, so an Invite that never had this set reports 0 rather than null.
         */
        private int intentionOrderId;

        public String getAddress() {
            return address;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public int getIntentionOrderId() {
            return intentionOrderId;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setIntentionOrderId(int intentionOrderId) {
            this.intentionOrderId = intentionOrderId;
        }
    }
}
