/*
 * Models a response envelope with a code, a message and one ItemHole record of integer counts tied
 * to an intention order by id; every accessor stores or returns its field unchanged.
 */
package com.garmevan.hsluser.bean;

public class HoleBean {

    private int code;
    /**
     * Null until setData runs.
     */
    private ItemHole data;
    private String message;

    public int getCode() {
        return code;
    }

    public ItemHole getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ItemHole data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * All six fields are primitive ints, so an unset count reads as zero and can't be told apart
     * from a real zero. Nothing checks for negative values.
     */
    public static class ItemHole {

        private int airConditionerNum;
        private int gasNum;
        private int id;
        /**
         * A plain int id; no object reference to the order itself is kept.
         */
        private int intentionOrderId;
        private int kitchenNum;
        private int plumberElectricianNum;

        public int getAirConditionerNum() {
            return airConditionerNum;
        }

        public int getGasNum() {
            return gasNum;
        }

        public int getId() {
            return id;
        }

        public int getIntentionOrderId() {
            return intentionOrderId;
        }

        public int getKitchenNum() {
            return kitchenNum;
        }

        public int getPlumberElectricianNum() {
            return plumberElectricianNum;
        }

        public void setAirConditionerNum(int airConditionerNum) {
            this.airConditionerNum = airConditionerNum;
        }

        public void setGasNum(int gasNum) {
            this.gasNum = gasNum;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntentionOrderId(int intentionOrderId) {
            this.intentionOrderId = intentionOrderId;
        }

        public void setKitchenNum(int kitchenNum) {
            this.kitchenNum = kitchenNum;
        }

        public void setPlumberElectricianNum(int plumberElectricianNum) {
            this.plumberElectricianNum = plumberElectricianNum;
        }
    }
}
