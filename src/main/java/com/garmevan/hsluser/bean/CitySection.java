package com.garmevan.hsluser.bean;

/**
 * One letter section of the city list: its first row, its letter and its number of rows.
 */
public class CitySection {

    private int index;
    private String title;
    private int weight;

    public CitySection(int index, String title, int weight) {
        this.index = index;
        this.title = title;
        this.weight = weight;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }
}
