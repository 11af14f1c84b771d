package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation (see AMapLocationClient): a location, or an error code of
 * AMap's (0 is success). Without AMap's server there is no reverse geocoding, so the address
 * parts are empty, as AMap gives them when it has no address.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location location, int errorCode, String errorInfo) {
        super(location);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
