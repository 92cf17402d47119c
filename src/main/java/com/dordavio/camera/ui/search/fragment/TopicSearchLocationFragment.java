/*
 * Lists up to 20 map places that match the search text, and opens a location search when a place
 * is tapped. doSearch records the key and calls setPoiList; when no city code is saved, setPoiList
 * needs location permission and a location fix before searchPoi runs. The place search reports to
 * onPoiSearched, which rebuilds infos and switches the not-found label. infos is given to the
 * adapter once in initView and refilled in place afterwards.
 */
package com.dordavio.camera.ui.search.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.search.adapter.SearchGeoSearchListAdapter;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchLocationFragment extends TopicSearchBaseFragment implements ListViewClickHelp, PoiSearch.OnPoiSearchListener {

    private View parentView;
    private ListView listView;
    private SearchGeoSearchListAdapter adapter;
    private ArrayList<LocationInfo> infos;
    private TextView search_nodata;
    /**
     * Last text given to doSearch; it is handed to the adapter when results arrive.
     */
    private String searchKey;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_search_location,container,false);
        initView();
        return parentView;
    }

    private void initView(){
        infos = new ArrayList<>();
        adapter = new SearchGeoSearchListAdapter(getActivity(),infos,this);
        // The key starts empty until the first results arrive.
        adapter.setSearchKey("");
        listView = parentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        search_nodata = parentView.findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);
    }

    @Override
    public void doSearch(String searchText) {
        searchKey = searchText;
        setPoiList(searchText);
    }

    private void setPoiList(final String searchText) {
        if(getActivity() == null){
            return;
        }
        // With no saved city code, a permission grant and a location fix must come first;
        // searchPoi then reads the code from preferences.
        if(getStringFromSp("citycode").isEmpty()) {
            Acp.getInstance(getActivity()).request(new AcpOptions.Builder()
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setRationalMessage("需要获取您的位置权限")
                    .setRationalBtn("去设置").build(), new AcpListener() {
                @Override
                public void onGranted() {
                    App.getInstance().getMyLocation(new ILocationCallBack() {
                        @Override
                        public void onSuccess(final AMapLocation mapLocation) {
                            searchPoi(searchText);
                        }

                        @Override
                        public void onFail(int errorCode) {

                        }
                    });
                }

                @Override
                public void onDenied(List<String> permissions) {

                }
            });
        }else{
            searchPoi(searchText);
        }
    }

    private void searchPoi(String searchText){
        PoiSearch.Query query = new PoiSearch.Query(searchText, "", getStringFromSp("citycode"));
        // Asks for up to 20 places, page 0, with no type filter.
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(this);
    }

    @Override
    public void onItemChildViewClick(View childView, int groupIndex) {
        // Only a tap on the row's parent layout opens a search. groupIndex indexes infos, so infos
        // must match the rows the adapter shows.
        if(childView.getId() == R.id.parent_layout){
            Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
            intent.putExtra(SearchTopicActivity.PARAM_RES_INDEX, SearchTopicActivity.RES_LOCATION);
            intent.putExtra(SearchTopicActivity.PARAM_SEARCH_CONTEXT, infos.get(groupIndex).getPoiTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result leaves the previous places and the label untouched.
        if(poiResult == null){
            return;
        }
        infos.clear();
        for(PoiItem item : poiResult.getPois()){
            LocationInfo info = new LocationInfo();
            info.setProvince(item.getProvinceName());
            info.setCityCode(item.getCityCode());
            info.setCity(item.getCityName());
            info.setDistrict(item.getAdName());
            info.setStreet(item.getBusinessArea());
            info.setPoiTitle(item.getTitle());
            // The address joins province, city and title with no separator, as in the combined
            // search.
            info.setAddress(item.getProvinceName() + item.getCityName() + item.getTitle());
            info.setLat(item.getLatLonPoint().getLatitude());
            info.setLng(item.getLatLonPoint().getLongitude());
            infos.add(info);
        }
        // The key is applied together with the new rows, so both change in the same redraw.
        adapter.setSearchKey(TextUtils.nullStrToStr(searchKey,""));
        adapter.notifyDataSetChanged();
        // The label depends only on this search's places: shown when none came back, hidden
        // otherwise.
        if(infos.isEmpty()){
            search_nodata.setText("找不到该地址");
            search_nodata.setVisibility(View.VISIBLE);
        }else{
            search_nodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

}
