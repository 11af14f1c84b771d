/*
 * A node of the area tree built by AddressPickerDialog: a city name plus its counties in file
 * order. The list is package-visible so the loader can fill it directly.
 */
package com.garmevan.hsluser.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * 市
 */
public class City {
    private final String areaName;
    final List<County> counties = new ArrayList<>();

    City(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
