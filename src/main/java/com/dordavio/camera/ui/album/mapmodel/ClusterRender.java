package com.dordavio.camera.ui.album.mapmodel;

import android.graphics.drawable.Drawable;

/**
 * Supplies the marker background for a cluster of the given size.
 */
public interface ClusterRender {

    Drawable getDrawAble(int clusterNum);
}
