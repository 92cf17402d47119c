/*
 * Holds a fixed position, photo id and photo URL; ClusterOverlay reads only the position when
 * grouping.
 */
package com.dordavio.camera.ui.album.mapmodel;

import com.amap.api.maps.model.LatLng;

/**
 * A photo's place on the album map.
 */
public class RegionItem implements ClusterItem {

    private LatLng latLng;
    private String photoId;
    private String photoUrl;

    public RegionItem(LatLng latLng, String photoId, String photoUrl) {
        this.latLng = latLng;
        this.photoId = photoId;
        this.photoUrl = photoUrl;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getPhotoId() {
        return photoId;
    }

    /**
     * Not part of ClusterItem, so a cluster click listener must cast an item to RegionItem to
     * reach it.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }
}
