package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response whose data is the list of earlier search words.
 */
public class SearchHistoryBean {

    private int code;
    private String message;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}
