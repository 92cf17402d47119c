/*
 * Serializable content of the album list reply, holding two AlbumInfo lists, myAlbum and
 * sharedAlbum, set and read through plain accessors.
 */
package com.dordavio.camera.ui.main.model;

import com.dordavio.camera.ui.album.model.AlbumInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Content of the album list reply.
 */
public class AlbumListModel implements Serializable {
    private ArrayList<AlbumInfo> myAlbum;
    private ArrayList<AlbumInfo> sharedAlbum;

    /**
     * Returns the held list itself, not a copy, or null until setMyAlbum has been called.
     */
    public ArrayList<AlbumInfo> getMyAlbum() {
        return myAlbum;
    }

    public void setMyAlbum(ArrayList<AlbumInfo> myAlbum) {
        this.myAlbum = myAlbum;
    }

    public ArrayList<AlbumInfo> getSharedAlbum() {
        return sharedAlbum;
    }

    public void setSharedAlbum(ArrayList<AlbumInfo> sharedAlbum) {
        this.sharedAlbum = sharedAlbum;
    }
}
