// Stand-in for AMap search SDK's GeocodeAddress (its service can't be reached here); the app only reads its point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    private LatLonPoint latLonPoint;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
