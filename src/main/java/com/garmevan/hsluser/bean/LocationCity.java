/*
 * Pairs a city name with a pinyin key derived from it, and COMPARATOR orders cities by that key.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PinyinUtil;

import java.util.Comparator;

public class LocationCity {
    private String city;
    private String pinyin;

    public static final Comparator<LocationCity> COMPARATOR = new Comparator<LocationCity>() {
        @Override
        public int compare(LocationCity o1, LocationCity o2) {
            // Uses String.compareTo, so sorting a city whose pinyin is null throws
            // NullPointerException.
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    };

    public String getCity() {
        return city;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setCity(String city) {
        this.city = city;
        // setCity recomputes pinyin on every call, overwriting any value given earlier to
        // setPinyin.
        this.pinyin = PinyinUtil.toPinyin(city);
        LogUtil.logInfo("-=-=pinyin-=-=", pinyin+"====");
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
