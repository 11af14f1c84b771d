package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationClientOption (see AMapLocationClient). The location comes from
 * Android's LocationManager whatever the purpose.
 */
public class AMapLocationClientOption {
    public enum AMapLocationPurpose {
        SignIn
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }
}
