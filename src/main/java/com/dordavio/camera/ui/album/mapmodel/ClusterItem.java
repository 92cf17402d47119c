package com.dordavio.camera.ui.album.mapmodel;

import com.amap.api.maps.model.LatLng;

/**
 * A point that ClusterOverlay groups with its neighbours.
 */
public interface ClusterItem {

    LatLng getPosition();

    String getPhotoId();
}
