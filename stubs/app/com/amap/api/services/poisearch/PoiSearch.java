// Stand-in for AMap search SDK's PoiSearch (its service can't be reached here): finds places of the
// place list (see core.Places) whose title holds the keyword, in the query's city, one page at a time.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** city: a city code or name; empty searches everywhere. category is not used by the app. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages 0 and 1 are both the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Places.reply(() -> {
            ArrayList<PoiItem> found = new ArrayList<>();
            for (PoiItem p : Places.all()) {
                if (!query.keyword.isEmpty() && p.getTitle().contains(query.keyword)
                        && (query.city.isEmpty() || query.city.equals(p.getCityCode()) || query.city.equals(p.getCityName()))) {
                    found.add(p);
                }
            }
            int from = Math.max(0, query.pageNum - 1) * query.pageSize;
            ArrayList<PoiItem> page = new ArrayList<>();
            for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
                page.add(found.get(i));
            }
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, page), Places.OK);
            }
        });
    }
}
