/*
 * Wraps category titles as a code, a message and a list of ApartTitle entries, each only an id and
 * a name.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the category titles: data is a plain list.
 */
public class ApartTitleBean {

    private int code;
    private String message;
    private List<ApartTitle> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ApartTitle> getData() {
        return data;
    }

    public static class ApartTitle {

        /**
         * An int, so a missing id reads as 0 rather than null.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
