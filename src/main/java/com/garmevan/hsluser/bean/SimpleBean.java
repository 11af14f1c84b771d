package com.garmevan.hsluser.bean;

/**
 * The common response: data is whatever the request returns (a String, Boolean, number or
 * list), so callers cast it.
 */
public class SimpleBean {

    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
