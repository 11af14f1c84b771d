package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for AMap search's GeocodeResult (see GeocodeSearch).
 */
public class GeocodeResult {
    private final List<GeocodeAddress> addresses;

    /**
     * The query is ignored; AMap's keeps it.
     */
    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
