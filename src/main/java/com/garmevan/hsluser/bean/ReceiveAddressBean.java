/*
 * Wraps the receiving addresses: a list of ItemReceiveAddress, each holding the recipient's name
 * and phone, the province, city, area and address, an id and a default flag.
 */
package com.garmevan.hsluser.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the receiving addresses. ItemReceiveAddress is Serializable because an
 * address travels in an Intent.
 */
public class ReceiveAddressBean {

    private int code;
    private String message;
    private List<ItemReceiveAddress> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemReceiveAddress> getData() {
        return data;
    }

    /**
     * Every field is a String, int or boolean, all of which serialize; a field of another type
     * added here must be Serializable too.
     */
    public static class ItemReceiveAddress implements Serializable {

        private String address;
        private String area;
        private String city;
        private int id;
        private String phone;
        private String province;
        private String realName;
        private boolean isDefault;

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public int getId() {
            return id;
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

        /**
         * The field is named isDefault, so the getter name repeats the is prefix.
         */
        public boolean isIsDefault() {
            return isDefault;
        }
    }
}
