/*
 * Replaces, under Robolectric, the part of AMap that tracks the camera and markers, keeping that
 * state in plain fields of the shadow. moveCamera and animateCamera both apply a camera update at
 * once and then report it to the app's camera listener, so a test sees the app's reaction right
 * after the call. addMarker builds each Marker around a dynamic proxy and records it in a list,
 * which tests read with markers() and drive with tap().
 */
package com.dordavio.camera.ui.album;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.autonavi.amap.mapcore.interfaces.IMarker;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The map engine's part of AMap, which the served SDK only does on its GL thread (not run here):
 * the camera (centre and zoom, with the scale that follows from them), markers and taps on them.
 * The rest of AMap stays the SDK's own. Use with
 * {@code @Config(shadows = ShadowAMap.class, instrumentedPackages = "com.amap.api.maps")}.
 */
@Implements(AMap.class)
public class ShadowAMap {

    /**
     * The equatorial circumference in metres, from a radius of 6,378,137 m.
     */
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137;

    // the SDK's starting camera
    private LatLng target = new LatLng(39.924, 116.398);
    private float zoom = 10;
    private AMap.OnCameraChangeListener cameraListener;
    private AMap.OnMarkerClickListener markerListener;
    private final List<Marker> markers = new ArrayList<>();

    @Implementation
    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0, 0);
    }

    @Implementation
    public void moveCamera(CameraUpdate update) {
        move(update);
    }

    @Implementation
    public void animateCamera(CameraUpdate update) {
        move(update);
    }

    /** Metres per screen pixel at the camera's centre (256-pixel tiles, Web Mercator). */
    @Implementation
    public float getScalePerPixel() {
        // The circumference is divided by the world's width in pixels at this zoom, then shrunk by
        // the cosine of the latitude. At the starting camera, 40,075,017 / (256 × 1024) ≈ 152.9,
        // and times cos 39.924° ≈ 0.767 that gives about 117 m per pixel.
        return (float) (Math.cos(Math.toRadians(target.latitude)) * EARTH_CIRCUMFERENCE / (256 * Math.pow(2, zoom)));
    }

    @Implementation
    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    @Implementation
    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        markerListener = listener;
    }

    @Implementation
    public Marker addMarker(MarkerOptions options) {
        // The proxy handler must change these, so they sit in one-element arrays that the lambda
        // can capture.
        Object[] object = new Object[1];
        Marker[] self = new Marker[1];
        IMarker engine = (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class<?>[]{IMarker.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setObject":
                            object[0] = args[0];
                            return null;
                        case "getObject":
                            return object[0];
                        case "getPosition":
                            return options.getPosition();
                        case "remove":
                            // The marker takes itself out of the list; self is set right after the
                            // Marker is built.
                            return markers.remove(self[0]);
                        case "hashCodeRemote":
                        case "hashCode":
                            // Hash and equality go by the proxy's identity, so each marker equals
                            // only itself.
                            return System.identityHashCode(proxy);
                        case "equalsRemote":
                        case "equals":
                            return args[0] == proxy;
                        default:
                            // Any other method answers zero, false or null for its return type; a
                            // null for a primitive return would throw when the proxy unboxes it.
                            return defaultValue(method.getReturnType());
                    }
                });
        self[0] = new Marker(engine);
        markers.add(self[0]);
        return self[0];
    }

    /** The markers on the map now. */
    public List<Marker> markers() {
        // Returns a copy, so callers can loop over it while the app adds or removes markers.
        return new ArrayList<>(markers);
    }

    /** The user taps marker; true when the app handled the tap. */
    public boolean tap(Marker marker) {
        return markerListener != null && markerListener.onMarkerClick(marker);
    }

    private void move(CameraUpdate update) {
        AbstractCameraUpdateMessage message = update.getCameraUpdateFactoryDelegate();
        // Only newCameraPosition updates are applied; any other kind changes nothing and reaches
        // no listener.
        if (message.nowType != AbstractCameraUpdateMessage.Type.newCameraPosition) {
            return;
        }
        if (message.geoPoint != null) {
            // The update's point is in pixel coordinates at level 20; once converted back, x is
            // the longitude and y the latitude.
            DPoint p = VirtualEarthProjection.pixelsToLatLong(message.geoPoint.x, message.geoPoint.y, 20);
            target = new LatLng(p.y, p.x);
        }
        // An update with no point keeps the centre and changes only the zoom.
        zoom = message.zoom;
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        return type == long.class ? 0L : null;
    }
}
