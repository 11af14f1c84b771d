package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * Response of the recommended workers: data is a plain list of the same items as in
 * AllWorkerBean.
 */
public class HomeWorkerBean {

    private int code;
    private String message;
    private List<AllWorkerBean.WorkerType.ItemWorker> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AllWorkerBean.WorkerType.ItemWorker> getData() {
        return data;
    }
}
