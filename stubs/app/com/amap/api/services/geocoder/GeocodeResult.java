// Stand-in for AMap search SDK's GeocodeResult (its service can't be reached here); the app makes no address-to-point search.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
