/*
 * Searches for points of interest with the AMap PoiSearch API as the user types, limited to the
 * city code saved in preferences. If no code is saved, it first asks for location permission and
 * requests the device location, then searches. Results become LocationInfo rows in the adapter.
 * Tapping a row either opens SearchTopicResultActivity, when the caller passed RES_SEARCH_TOPIC,
 * or returns the chosen location as the result.
 */
package com.dordavio.camera.ui.topic;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.adapter.GeoSearchListAdapter;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置搜索
 */
public class GeoSearchActivity extends BaseActivity implements TextWatcher
        ,View.OnClickListener
        ,ListViewClickHelp
        ,PoiSearch.OnPoiSearchListener {

    /**
     * The intent extra that tells which of the two row-tap behaviours applies.
     */
    public static final String PARAM_RES_INDEX = "search_topic";
    public static final String PARAM_CHECKED_LOCATION = "checked_location";

    public static final int RES_SEARCH_TOPIC = 1; //点击搜索
    public static final int RES_CREATE_TOPIC = 2; //创建


    private TextView cancel_text;
    private ImageView cancl_image;
    private EditText search_text;

    private ListView listView;
    private ArrayList<LocationInfo> infos;
    private GeoSearchListAdapter adapter;

    /**
     * Holds the last tapped row and is sent on in the outgoing intent.
     */
    private LocationInfo checkedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_search);
        initView();
    }

    private void initView(){
        cancel_text = findViewById(R.id.cancel_text);
        cancel_text.setOnClickListener(this);
        cancl_image = findViewById(R.id.cancl_image);
        cancl_image.setOnClickListener(this);

        search_text = findViewById(R.id.search_text);
        search_text.addTextChangedListener(this);

        infos = new ArrayList<>();
        adapter = new GeoSearchListAdapter(this,infos , this);
        adapter.setSearchKey("");

        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed key always goes to the adapter. An empty key starts no search and leaves the
        // current rows in place.
        String key = search_text.getText().toString().trim();
        adapter.setSearchKey(key);
        if(!key.isEmpty()){
            setPoiList(key);
        }
    }

    private void setPoiList(String key){

        // An empty code means no city is saved yet, so the location path is taken first.
        String cityCode = getStringFromSp("citycode");

        if(cityCode.isEmpty()){

            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                    , Manifest.permission.ACCESS_COARSE_LOCATION)
                            .setRationalMessage("需要获取您的位置权限")
                            .setRationalBtn("去设置")
                            .build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            // The search waits until a location fix succeeds. A denied permission
                            // or a failed fix means nothing is searched for this key.
                            App.getInstance().getMyLocation( new ILocationCallBack() {
                                @Override
                                public void onSuccess(final AMapLocation aMapLocation) {
                                    // searchPoi reads the code from preferences again instead of
                                    // using aMapLocation.
                                    searchPoi(key);
                                }

                                @Override
                                public void onFail(int errCode) {
                                }
                            });
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    });

        }else{
             searchPoi( key);
        }

    }

    private void searchPoi(String key){
        String cityCode = getStringFromSp("citycode");

        // Only the first page is requested, with at most 20 items per page and an empty category
        // string.
        PoiSearch.Query query = new PoiSearch.Query(key, "", cityCode);//cityCode 搜索城市
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        // The search is asynchronous, and its result arrives in onPoiSearched on this activity.
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.cancel_text){
            finish();
        }else if(id == R.id.cancl_image){
            // The watcher is detached while the field is cleared, so afterTextChanged does not run
            // for the empty text. It is attached again afterwards so that typing searches once
            // more.
            search_text.removeTextChangedListener(this);
            search_text.setText("");
            infos.clear();
            adapter.notifyDataSetChanged();
            search_text.addTextChangedListener(this);
            cancl_image.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        final int viewId = view.getId();
        if(viewId == R.id.parent_layout){
            checkedLocation =  infos.get(position);
            Intent intent = new Intent();
            intent.putExtra(PARAM_CHECKED_LOCATION,checkedLocation);
            // The default is -1, so a launch without this extra, or with RES_CREATE_TOPIC, returns
            // the location to the caller and closes.
            int res_index = getIntent().getIntExtra(PARAM_RES_INDEX,-1);
            if(res_index == RES_SEARCH_TOPIC){
               intent.setClass(this,SearchTopicResultActivity.class);
                intent.putExtra("res_index",SearchTopicResultActivity.RES_LOCATION);
                // On this path the search screen stays open under the result screen.
                startActivity(intent);
            }else{
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result keeps the current list, as does a response whose key is no longer the one
        // in the field. Every other response replaces it.
        if (poiResult == null){
            return;
        }
        String currentKey = search_text.getText().toString().trim();
        // Example: the user types "ca" and then "caf". If the "ca" response arrives after the
        // field reads "caf", it is dropped here. The result code parameter is not checked.
        if (!currentKey.equals(poiResult.getQuery().getQueryString())){
            return;
        }
        infos.clear();
        List<PoiItem> pois = poiResult.getPois();
        for(PoiItem poiItem : pois){
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setProvince(poiItem.getProvinceName());
            locationInfo.setCityCode(poiItem.getCityCode());
            locationInfo.setCity(poiItem.getCityName());
            locationInfo.setDistrict(poiItem.getAdName());
            locationInfo.setStreet(poiItem.getBusinessArea());
            locationInfo.setPoiTitle(poiItem.getTitle());
            // The address is the province, city and title joined with no separator.
            locationInfo.setAddress(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getTitle() );
            locationInfo.setLat(poiItem.getLatLonPoint().getLatitude());
            locationInfo.setLng(poiItem.getLatLonPoint().getLongitude());
            infos.add(locationInfo);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
