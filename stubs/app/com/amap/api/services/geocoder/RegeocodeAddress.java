// Stand-in for AMap search SDK's RegeocodeAddress (its service can't be reached here): the address of a
// place of the place list; the place is its area (aoi) and its business area the township.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final PoiItem place;
    private final List<AoiItem> aois = new ArrayList<>();

    RegeocodeAddress(PoiItem place) {
        this.place = place;
        aois.add(new AoiItem(place.getTitle()));
    }

    public final String getFormatAddress() {
        return place.getProvinceName() + place.getCityName() + place.getAdName() + place.getTitle();
    }

    public final String getProvince() {
        return place.getProvinceName();
    }

    public final String getCity() {
        return place.getCityName();
    }

    public final String getCityCode() {
        return place.getCityCode();
    }

    public final String getDistrict() {
        return place.getAdName();
    }

    public final String getTownship() {
        return place.getBusinessArea();
    }

    public final String getBuilding() {
        return "";
    }

    public final List<AoiItem> getAois() {
        return aois;
    }

    public final List<RegeocodeRoad> getRoads() {
        return new ArrayList<>();
    }
}
