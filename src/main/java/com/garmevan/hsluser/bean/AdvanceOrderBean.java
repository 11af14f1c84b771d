/*
 * Holds a reply with a code, a message and a list of orders. Each order has an address, an area as
 * text, a house type as an int, an id, a name, a phone and an avatar url. There are only getters,
 * so nothing in this class sets the values.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the owner's pre-placed orders: data is a plain list.
 */
public class AdvanceOrderBean {

    private int code;
    private String message;
    /**
     * Stays null when the parsed reply has no data.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        private String area;
        /**
         * Coded as an int, while area is kept as a String.
         */
        private int houseType;
        private int id;
        private String orderName;
        private String orderPhone;
        private String avatarImageUrl;

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public int getHouseType() {
            return houseType;
        }

        public int getId() {
            return id;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getOrderPhone() {
            return orderPhone;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }
    }
}
