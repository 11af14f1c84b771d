/*
 * Plain holder for one integer link id with a getter and setter.
 */
package com.garmevan.hsluser.eventBean;

public class TypeBean {
    private int linkId;

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }
}
