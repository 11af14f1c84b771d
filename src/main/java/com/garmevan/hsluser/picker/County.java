/*
 * Leaf of the area tree, holding only a county name read from the area file.
 */
package com.garmevan.hsluser.picker;

/**
 * 区、县
 */
public class County {
    private final String areaName;

    County(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
