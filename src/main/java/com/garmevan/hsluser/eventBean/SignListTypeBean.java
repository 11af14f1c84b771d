package com.garmevan.hsluser.eventBean;

/**
 * Event carrying the status filter of the sign list.
 */
public class SignListTypeBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
