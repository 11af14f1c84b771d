package com.garmevan.hsluser.eventBean;

/**
 * Event for a "more" tap in the search results: position 1 means products, 2 workers.
 */
public class MoreClickBean {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
