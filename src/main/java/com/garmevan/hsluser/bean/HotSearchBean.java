package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the hot search words: data is a plain list.
 */
public class HotSearchBean {

    private int code;
    private String message;
    private List<ItemHotSearch> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemHotSearch> getData() {
        return data;
    }

    public static class ItemHotSearch {

        private String name;

        public String getName() {
            return name;
        }
    }
}
