package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AMap search's GeocodeSearch (AMap's geocoding server can't be had). It answers
 * from the query: the city and address are split into province, city and district, and the point
 * is the newest location Android's LocationManager knows (the phone's own place). With an empty
 * address or no known location nothing is found. Answers reach the listener on the main thread
 * with AMap's success code 1000.
 */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private static final Pattern PARTS = Pattern.compile("^(.*?(?:省|自治区))?(.*?(?:市|自治州|盟|地区))?(.*?(?:区|县|旗))?");

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, find(query)), 1000);
                }
            }
        });
    }

    private List<GeocodeAddress> find(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        String address = query.getLocationName();
        Location point = newestLocation();
        if (TextUtils.isEmpty(address) || point == null) {
            return found;
        }
        String city = query.getCity();
        if (!TextUtils.isEmpty(city) && !address.startsWith(city)) {
            address = city + address;
        }
        Matcher parts = PARTS.matcher(address);
        parts.lookingAt();
        found.add(new GeocodeAddress(address, part(parts, 1), part(parts, 2), part(parts, 3),
                new LatLonPoint(point.getLatitude(), point.getLongitude())));
        return found;
    }

    private static String part(Matcher parts, int group) {
        return parts.group(group) == null ? "" : parts.group(group);
    }

    private Location newestLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission no point is known.
        }
        return newest;
    }
}
