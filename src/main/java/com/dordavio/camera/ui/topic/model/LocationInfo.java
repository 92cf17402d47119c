/*
 * Serializable place record, read from intent extras by SearchTopicResultActivity: a
 * point-of-interest title, address parts from province down to street, a city code and
 * coordinates. It only stores and returns values.
 */
package com.dordavio.camera.ui.topic.model;

import java.io.Serializable;

/**
 * A place a topic is published at.
 */
public class LocationInfo implements Serializable {
    /**
     * Becomes the search term in SearchTopicResultActivity when set.
     */
    private String poiTitle;
    private String address;
    private String province;
    private String city;
    /**
     * Kept as text, not a number.
     */
    private String cityCode;
    private String district;
    private String street;
    /**
     * Latitude and longitude are doubles that read 0 until set.
     */
    private double lat;
    private double lng;

    public String getPoiTitle() {
        return poiTitle;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
