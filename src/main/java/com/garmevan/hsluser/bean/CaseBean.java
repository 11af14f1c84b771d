/*
 * Wraps a list of ItemCase entries, each an id, an image URL and a title, beside the usual code
 * and message.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of a worker's cases: data is a plain list.
 */
public class CaseBean {

    private int code;
    private String message;
    /**
     * No page count sits beside this list, unlike the paged beans in this package.
     */
    private List<ItemCase> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemCase> getData() {
        return data;
    }

    public static class ItemCase {

        private int id;
        private String imageUrl;
        private String title;

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
