// Stand-in for AMap search SDK's PoiItem (its service can't be reached here): one place of the place list.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;
    private final String adName;
    private final String businessArea;
    private final LatLonPoint latLonPoint;

    /**
     * Unlike AMap's PoiItem, built from an id, point, title and snippet and then setters, this
     * stub fixes all fields here.
     */
    public PoiItem(String title, String provinceName, String cityName, String cityCode, String adName,
                   String businessArea, LatLonPoint latLonPoint) {
        this.title = title;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.businessArea = businessArea;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
