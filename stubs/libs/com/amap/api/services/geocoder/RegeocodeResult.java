package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's RegeocodeResult (see GeocodeSearch). Nothing asks for reverse
 * geocoding, so none is ever made.
 */
public class RegeocodeResult {
}
