/*
 * Wraps the product categories: a code and message beside a plain list of ProductApart entries,
 * each an id, an image URL and a name read only through getters.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the product categories: data is a plain list.
 */
public class ApartBean {

    private int code;
    private String message;
    /**
     * Null when not filled, which differs from an empty list, so check before iterating.
     */
    private List<ProductApart> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductApart> getData() {
        return data;
    }

    public static class ProductApart {

        private int id;
        private String imageUrl;
        private String name;

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }
    }
}
