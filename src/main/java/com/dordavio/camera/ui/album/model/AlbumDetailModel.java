/*
 * Serializable holder of the album detail data: the places with their photo groups, and the users
 * the album is shared with.
 */
package com.dordavio.camera.ui.album.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Content of the album detail reply.
 */
public class AlbumDetailModel implements Serializable {
    private ArrayList<AlbumDetailInfo> locationGroup;
    private ArrayList<AlbumSharedInfo> sharedUsers;

    /**
     * Both lists are null until set, and the getters return the stored lists themselves.
     */
    public ArrayList<AlbumDetailInfo> getLocationGroup() {
        return locationGroup;
    }

    public void setLocationGroup(ArrayList<AlbumDetailInfo> locationGroup) {
        this.locationGroup = locationGroup;
    }

    public ArrayList<AlbumSharedInfo> getSharedUsers() {
        return sharedUsers;
    }

    public void setSharedUsers(ArrayList<AlbumSharedInfo> sharedUsers) {
        this.sharedUsers = sharedUsers;
    }
}
