// Stand-in for AMap search SDK's GeocodeSearch (its service can't be reached here): names a point by the
// nearest place of the place list (see core.Places) within the query's radius; with none near, the
// result carries no address.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public final class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationAsyn(RegeocodeQuery query) {
        Places.reply(() -> {
            PoiItem nearest = null;
            double best = query.getRadius();
            for (PoiItem p : Places.all()) {
                double d = Places.metres(query.getPoint(), p.getLatLonPoint());
                if (d <= best) {
                    best = d;
                    nearest = p;
                }
            }
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, nearest == null ? null : new RegeocodeAddress(nearest)),
                        Places.OK);
            }
        });
    }
}
