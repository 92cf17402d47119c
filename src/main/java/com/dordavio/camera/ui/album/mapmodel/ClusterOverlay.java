package com.dordavio.camera.ui.album.mapmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the items on an AMap as cluster markers. Items closer than clusterSize screen pixels at
 * the current zoom share one marker showing their count; the grouping is redone whenever the
 * camera settles. Tapping a marker hands its items to the ClusterClickListener.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    private final AMap aMap;
    private final Context context;
    private final List<ClusterItem> clusterItems;
    private final List<Cluster> clusters = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final int clusterSize;
    private ClusterRender clusterRender;
    private ClusterClickListener clusterClickListener;
    /**
     * clusterSize converted to metres at the current zoom.
     */
    private double clusterDistance;

    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        this.aMap = amap;
        this.context = context;
        this.clusterItems = clusterItems == null ? new ArrayList<>() : new ArrayList<>(clusterItems);
        this.clusterSize = clusterSize;
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        regroup();
    }

    public void setClusterRenderer(ClusterRender render) {
        this.clusterRender = render;
        redraw();
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        this.clusterClickListener = listener;
    }

    /**
     * Adds one item to the nearest cluster in reach, or as a new cluster, and redraws.
     */
    public void addClusterItem(ClusterItem item) {
        clusterItems.add(item);
        assign(item);
        redraw();
    }

    /**
     * Removes the markers from the map; the items stay and come back at the next camera change.
     */
    public void clearMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Removes the markers and lets go of the map listeners and items.
     */
    public void onDestroy() {
        clearMap();
        clusters.clear();
        clusterItems.clear();
        aMap.setOnCameraChangeListener(null);
        aMap.setOnMarkerClickListener(null);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        regroup();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (!(object instanceof Cluster)) {
            return false;
        }
        if (clusterClickListener != null) {
            clusterClickListener.onClick(marker, new ArrayList<>(((Cluster) object).items));
        }
        return true;
    }

    private void regroup() {
        clusterDistance = aMap.getScalePerPixel() * clusterSize;
        clusters.clear();
        for (ClusterItem item : clusterItems) {
            assign(item);
        }
        redraw();
    }

    private void assign(ClusterItem item) {
        LatLng position = item.getPosition();
        Cluster nearest = null;
        double nearestDistance = clusterDistance;
        for (Cluster cluster : clusters) {
            double distance = AMapUtils.calculateLineDistance(position, cluster.center);
            if (distance < nearestDistance) {
                nearest = cluster;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            nearest = new Cluster(position);
            clusters.add(nearest);
        }
        nearest.items.add(item);
    }

    private void redraw() {
        clearMap();
        for (Cluster cluster : clusters) {
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(cluster.center).icon(getIcon(cluster.items.size()));
            Marker marker = aMap.addMarker(options);
            marker.setObject(cluster);
            markers.add(marker);
        }
    }

    /**
     * The renderer's drawable with the count written on it (a single item shows no count); the
     * default marker while no renderer is set.
     */
    private BitmapDescriptor getIcon(int num) {
        Drawable background = clusterRender == null ? null : clusterRender.getDrawAble(num);
        if (background == null) {
            return BitmapDescriptorFactory.defaultMarker();
        }
        TextView textView = new TextView(context);
        if (num > 1) {
            textView.setText(String.valueOf(num));
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setBackground(background);
        return BitmapDescriptorFactory.fromView(textView);
    }

    /**
     * Items grouped around the position of the first one.
     */
    private static class Cluster {
        final LatLng center;
        final List<ClusterItem> items = new ArrayList<>();

        Cluster(LatLng center) {
            this.center = center;
        }
    }
}
