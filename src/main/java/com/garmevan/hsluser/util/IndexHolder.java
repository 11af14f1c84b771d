/*
 * Process-wide holder for one shared integer index, created lazily on the first getInstance call.
 */
package com.garmevan.hsluser.util;

public class IndexHolder {
    public static IndexHolder instance;
    /**
     * Stays -1 until setIndex runs; because the field is public, it can also be read or written
     * directly.
     */
    public int index = -1;

    private IndexHolder() {
    }

    public static IndexHolder getInstance() {
        if (instance == null) {
            instance = new IndexHolder();
        }
        return instance;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
