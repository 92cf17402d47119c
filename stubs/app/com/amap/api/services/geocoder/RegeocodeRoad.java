// Stand-in for AMap search SDK's RegeocodeRoad (its service can't be reached here); the place list names no roads.
package com.amap.api.services.geocoder;

public class RegeocodeRoad {

    private String name;

    public String getName() {
        return name;
    }
}
