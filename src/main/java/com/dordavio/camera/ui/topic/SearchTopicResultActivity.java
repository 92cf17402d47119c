package com.dordavio.camera.ui.topic;

import android.os.Bundle;

import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.topic.model.LocationInfo;

/**
 * Topics published at the place picked in GeoSearchActivity. GeoSearchActivity passes the place as
 * "checked_location" and res_index RES_LOCATION, SearchTopicActivity's address search; the place's
 * title becomes the search term.
 */
public class SearchTopicResultActivity extends SearchTopicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocationInfo locationInfo = (LocationInfo) getIntent().getSerializableExtra(GeoSearchActivity.PARAM_CHECKED_LOCATION);
        if (locationInfo != null) {
            getIntent().putExtra(PARAM_SEARCH_CONTEXT, locationInfo.getPoiTitle());
        }
        super.onCreate(savedInstanceState);
    }
}
