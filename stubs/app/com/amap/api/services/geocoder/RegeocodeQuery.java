// Stand-in for AMap search SDK's RegeocodeQuery (its service can't be reached here): a point to name, and how far to look.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;
    private final float radius;

    /** radius in metres; latLonType is GeocodeSearch.AMAP, the only kind the app sends. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    float getRadius() {
        return radius;
    }
}
