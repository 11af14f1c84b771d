/*
 * Top level of the area tree: a province name plus its cities, filled directly by
 * AddressPickerDialog's loader through package access.
 */
package com.garmevan.hsluser.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * 省
 */
public class Province {
    private final String areaName;
    final List<City> cities = new ArrayList<>();

    Province(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
