/*
 * Holds one result made of an integer code, a message string and a list of ItemSimple records.
 * Every member is a plain field with a getter and setter, so nothing is checked or derived, and
 * each value comes back exactly as it was set.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

public class HomeSimpleBean {


    private int code;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * editing the returned list changes this bean. The field stays null until setData is called.
     */
    private List<ItemSimple> data;
    private String message;

    public int getCode() {
        return code;
    }

    public List<ItemSimple> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<ItemSimple> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested record for one list entry; it needs no outer instance, so it can be created on
     * its own.
     */
    public static class ItemSimple {

        private long addTime;
        private int id;
        private String industrys;
        private String materials;
        private String name;
        private int operatorId;
        private String operatorUsername;
        /**
         * A primitive boolean, so it reads false until set; its getter follows the isStatus naming
         * used for boolean properties.
         */
        private boolean status;

        public long getAddTime() {
            return addTime;
        }

        public int getId() {
            return id;
        }

        public String getIndustrys() {
            return industrys;
        }

        public String getMaterials() {
            return materials;
        }

        public String getName() {
            return name;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public String getOperatorUsername() {
            return operatorUsername;
        }

        public boolean isStatus() {
            return status;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIndustrys(String industrys) {
            this.industrys = industrys;
        }

        public void setMaterials(String materials) {
            this.materials = materials;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOperatorId(int operatorId) {
            this.operatorId = operatorId;
        }

        public void setOperatorUsername(String operatorUsername) {
            this.operatorUsername = operatorUsername;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }

}
