// Stand-in for AMap's place service (can't be reached here): the places that PoiSearch and GeocodeSearch
// answer from. The system property amap.places names a UTF-8 file, one place a line, tab-separated:
// title, province, city, city code, district, business area, latitude, longitude ('#' starts a comment).
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Places {

    public static final String PROPERTY = "amap.places";
    /** The service's code for a search that was answered. */
    public static final int OK = 1000;

    /** The places of the list; none when no list is set. */
    public static List<PoiItem> all() {
        List<PoiItem> out = new ArrayList<>();
        String path = System.getProperty(PROPERTY);
        if (path == null) {
            return out;
        }
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                out.add(new PoiItem(f[0], f[1], f[2], f[3], f[4], f[5],
                        new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]))));
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't read the place list " + path, e);
        }
        return out;
    }

    /** Distance in metres between two points. */
    public static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Answers on the main thread later, as the service's replies arrive. */
    public static void reply(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
