package com.garmevan.hsluser.bean;

/**
 * One image of the list a web page hands over.
 */
public class ImageUrlBean {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
