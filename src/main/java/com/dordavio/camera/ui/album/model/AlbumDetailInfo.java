/*
 * Plain serializable holder for one place in an album: its province, city and street, the photo
 * groups taken there, and two UI flags for the chosen operation and selection.
 */
package com.dordavio.camera.ui.album.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An album's photos at one place, grouped by uploader and time.
 */
public class AlbumDetailInfo implements Serializable {
    private String province;
    private String city;
    private String street;
    private ArrayList<AlbumPhotosGroup> usertimeGroup;
    /**
     * Spelled Idex here but Index in AlbumPhotosGroup, and the accessors follow each spelling; 0
     * when unset, matching neither listed value.
     */
    private int operationIdex;  // 1 delete, 2 cover
    private boolean checked;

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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Returns the stored list itself, or null when never set, so a caller changing it changes this
     * object.
     */
    public ArrayList<AlbumPhotosGroup> getUsertimeGroup() {
        return usertimeGroup;
    }

    public void setUsertimeGroup(ArrayList<AlbumPhotosGroup> usertimeGroup) {
        this.usertimeGroup = usertimeGroup;
    }

    public int getOperationIdex() {
        return operationIdex;
    }

    public void setOperationIdex(int operationIdex) {
        this.operationIdex = operationIdex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
