/*
 * Wraps a material list: MaterialMessage holds materialListVos, each entry a name and a count.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of a work step's material list.
 */
public class MaterialBean {

    private int code;
    private String message;
    private MaterialMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MaterialMessage getData() {
        return data;
    }

    public static class MaterialMessage {

        /**
         * Null when not filled, so check before iterating.
         */
        private List<MaterialListVosBean> materialListVos;

        public List<MaterialListVosBean> getMaterialListVos() {
            return materialListVos;
        }

        public static class MaterialListVosBean {

            private String name;
            /**
             * An Integer, not an int, so an absent count is null; unboxing it into an int throws
             * NullPointerException.
             */
            private Integer num;

            public String getName() {
                return name;
            }

            public Integer getNum() {
                return num;
            }
        }
    }
}
