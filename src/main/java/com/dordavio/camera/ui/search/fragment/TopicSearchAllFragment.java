/*
 * Runs a combined search that fills one list with users, videos, professions, tags and up to two
 * map places, and routes taps to detail screens or to single-category fragments. doSearch starts
 * two independent asynchronous lookups: a server request through searchAll, and a map place search
 * through setPoiList and searchPoi whose answer arrives in onPoiSearched. Each lookup sets its own
 * done flag. Only the lookup that finishes while the other's flag is already set decides whether
 * the no-results label shows, so the label reflects both sources whichever returns first. The host
 * activity is cast to TopicSearchActivity for the show-more buttons and to BaseActivity for
 * network calls and dialogs.
 */
package com.dordavio.camera.ui.search.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.search.SearchTopicAllRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.search.TopicSearchActivity;
import com.dordavio.camera.ui.search.adapter.TopicSearchAllAdapter;
import com.dordavio.camera.ui.search.model.ProfessionInfo;
import com.dordavio.camera.ui.search.model.SearchTopicAllResultInfo;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class TopicSearchAllFragment extends TopicSearchBaseFragment implements PoiSearch.OnPoiSearchListener {

    private View parentView;
    private RecyclerView recyclerview;
    private TopicSearchAllAdapter adapter;
    /**
     * Places from the latest place search, created in initView, so onPoiSearched needs the view
     * built first.
     */
    private ArrayList<LocationInfo> locationInfos;
    /**
     * Videos from the latest server response, created on the first success and refilled in place;
     * the whole list is the searched_list extra when a video is tapped.
     */
    private ArrayList<TopicInfo> videoInfos;

    /**
     * 搜索服务器返回结束
     */
    private boolean serverSuccess;
    /**
     * 搜索地址完毕
     */
    private boolean locationSuccess;
    private TextView search_nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_search_all,container,false);
        initView();
        return parentView;
    }

    /**
     * Builds the list and wires two listeners: show-more buttons switch the host activity to the
     * matching single-category fragment, and item taps open a detail screen or a focused search.
     */
    private void initView(){
        recyclerview = parentView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TopicSearchAllAdapter(getActivity());
        recyclerview.setAdapter(adapter);
        locationInfos = new ArrayList<>();
        search_nodata = parentView.findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);
        adapter.setiLoadMoreClickListener(new TopicSearchAllAdapter.ILoadMoreClickListener() {
            @Override
            public void onLoadMoreClicked(View view) {
                // Taps can arrive after the fragment is detached; calling into a null activity
                // below would throw.
                if(getActivity() == null){
                    return;
                }
                // Any view id not listed here is ignored.
                switch (view.getId()) {
                    case R.id.show_more_location:
                        ((TopicSearchActivity) getActivity()).showLocationSearchFragment();
                        break;
                    case R.id.show_more_profession:
                        ((TopicSearchActivity) getActivity()).showProfessFragment();
                        break;
                    case R.id.show_more_tag:
                        ((TopicSearchActivity) getActivity()).showTagFragment();
                        break;
                    case R.id.show_more_user:
                        ((TopicSearchActivity) getActivity()).showUserInfoFragment();
                        break;
                    case R.id.show_more_video:
                        ((TopicSearchActivity) getActivity()).showVideoFragment();
                        break;
                }
            }
        });
        adapter.setItemViewClickedListener(new TopicSearchAllAdapter.IOnItemViewClickedListener() {
            @Override
            public void onUserItemClicked(UserInfo info) {
                LogUtil.i("onUserItemClicked: ");
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                intent.putExtra("user_info",info);
                startActivity(intent);
            }

            @Override
            public void onVideoItemClicked(TopicInfo info) {
                LogUtil.i("onVideoItemClicked: ");
                Intent intent = new Intent(getActivity(), TopicVDetailActivity.class);
                intent.putExtra("searched_list",videoInfos);
                // Finds the tapped video's position by guid, falling back to 0 when none matches;
                // e.g. a match at the third entry sends show_position 2.
                int index = 0;
                for(int i = 0,size = videoInfos.size();i<size;i++){
                    if(info.getGuid().equals(videoInfos.get(i).getGuid())){
                        index = i;
                        break;
                    }
                }
                intent.putExtra("show_position",index);
                startActivity(intent);
            }

            @Override
            public void onProfessionClicked(ProfessionInfo info) {
                LogUtil.i("onProfessionClicked: ");
                // Profession, tag and location taps all open SearchTopicActivity and differ only
                // in the result-type index and the text sent as the search context.
                Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
                intent.putExtra(SearchTopicActivity.PARAM_RES_INDEX, SearchTopicActivity.RES_PROFESSION);
                intent.putExtra(SearchTopicActivity.PARAM_SEARCH_CONTEXT, info.getProfessionTag());
                startActivity(intent);
            }

            @Override
            public void onTagsClicked(TagsInfo info) {
                LogUtil.i("onTagsClicked: ");
                Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
                intent.putExtra(SearchTopicActivity.PARAM_RES_INDEX, SearchTopicActivity.RES_TAGS);
                intent.putExtra(SearchTopicActivity.PARAM_SEARCH_CONTEXT, info.getTagName());
                startActivity(intent);
            }

            @Override
            public void onLocationClicked(LocationInfo info) {
                LogUtil.i("onLocationClicked: ");
                Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
                intent.putExtra(SearchTopicActivity.PARAM_RES_INDEX, SearchTopicActivity.RES_LOCATION);
                intent.putExtra(SearchTopicActivity.PARAM_SEARCH_CONTEXT, info.getPoiTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void doSearch(String searchText) {
        if (getActivity() == null) {
            return;
        }
        // Both done flags are cleared before either lookup starts, so the no-results check waits
        // for both lookups of this search.
        serverSuccess = false;
        locationSuccess = false;
        setPoiList(searchText);
        searchAll(searchText,true);
    }

    /**
     * Sends the text to the server; on success, refills the adapter's four server-fed categories
     * and marks the server lookup done.
     */
    private void searchAll(String searchText,boolean showProgress){
        if(getActivity() == null){
            return;
        }
        if(showProgress) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
        ((BaseActivity)getActivity()).dispatchNetWork(new SearchTopicAllRequest(searchText),new NetWorkCallBackWraper(){
            @Override
            public void onSuccess(Response response) {
                try {
                    if(getActivity() == null){
                        return;
                    }
                    ((BaseActivity)getActivity()).dismissLoadingDialog();
                    JSONObject jsonObject = response.getResultObj();
                    // The content field holds a JSON string that is parsed into the result model;
                    // a null parse returns before serverSuccess is set.
                    SearchTopicAllResultInfo info = JSON.parseObject(jsonObject.getString("content"),SearchTopicAllResultInfo.class);
                    if(info == null){
                        return;
                    }
                    if(videoInfos == null){
                        videoInfos = new ArrayList<>();
                    }
                    // Cleared and refilled rather than replaced, so the same list object goes to
                    // the adapter on every response.
                    videoInfos.clear();
                    if(info.getVideos() != null){
                        videoInfos.addAll(info.getVideos());
                    }
                    adapter.setUserInfos(info.getUsers());
                    adapter.setVideoInfos(videoInfos);
                    adapter.setProfessionInfos(info.getProfession());
                    adapter.setTagsInfos(info.getTopicTag());
                    adapter.notifyDataSetChanged();
                    // Set only after the adapter holds the new data, so this check or the one in
                    // onPoiSearched reads this response's lists.
                    serverSuccess = true;
                    if(locationSuccess){
                        // The label shows only when all five sources are null or empty; a single
                        // place is enough to keep it hidden.
                        if((adapter.getUserInfos() == null || adapter.getUserInfos().isEmpty()) && (videoInfos == null || videoInfos.isEmpty()) && (adapter.getProfessionInfos() == null || adapter.getProfessionInfos().isEmpty())
                        && (adapter.getTagsInfos() == null || adapter.getTagsInfos().isEmpty()) && (locationInfos == null || locationInfos.isEmpty())) {
                            search_nodata.setText("暂无搜索记录");
                            search_nodata.setVisibility(View.VISIBLE);
                        }else{
                            search_nodata.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    // Any parse or UI error is logged with its full stack trace; the dialog is
                    // already dismissed and serverSuccess stays false.
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer, true);
                    e.printStackTrace(printWriter);
                    LogUtil.i("clientException   " + writer.toString());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A failure only closes the dialog; serverSuccess stays false, so the place
                // callback does not update the label.
                if(getActivity() == null){
                    return;
                }
                ((BaseActivity)getActivity()).dismissLoadingDialog();
            }
        });
    }

    private void setPoiList(final String searchText) {
        if(getActivity() == null){
            return;
        }
        // With no saved city code, location permission and a location fix come first. If
        // permission is denied or the fix fails, no place search runs, and the place search is
        // marked done with no places.
        if(getStringFromSp("citycode").isEmpty()) {
            // Requests fine and coarse location together. After a grant and a fix, searchPoi reads
            // citycode from preferences again when it builds its query.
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
                            // Reported as a null result so onPoiSearched takes its empty branch
                            // and sets locationSuccess.
                            onPoiSearched(null, 0);
                        }
                    });
                }

                @Override
                public void onDenied(List<String> permissions) {
                    onPoiSearched(null, 0);
                }
            });
        }else{
            searchPoi(searchText);
        }
    }

    private void searchPoi(String searchText){
        // The query uses the text, an empty type and the saved city code. A page size of 2 keeps
        // the combined list to at most two places, and page 0 is requested.
        PoiSearch.Query query = new PoiSearch.Query(searchText, "", getStringFromSp("citycode"));
        query.setPageSize(2);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        // Results arrive through onPoiSearched on this fragment.
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(this);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result clears the old places and marks the place search done.
        if(poiResult == null){
            locationInfos.clear();
            adapter.notifyDataSetChanged();
            locationSuccess = true;
            if(serverSuccess){
                showNoDataIfEmpty();
            }
            return;
        }
        locationInfos.clear();
        // Each place becomes a LocationInfo. The address joins province, city and title with no
        // separator; e.g. A, B and C give ABC.
        for(PoiItem item : poiResult.getPois()){
            LocationInfo info = new LocationInfo();
            info.setProvince(item.getProvinceName());
            info.setCityCode(item.getCityCode());
            info.setCity(item.getCityName());
            info.setDistrict(item.getAdName());
            info.setStreet(item.getBusinessArea());
            info.setPoiTitle(item.getTitle());
            info.setAddress(item.getProvinceName() + item.getCityName() + item.getTitle());
            info.setLat(item.getLatLonPoint().getLatitude());
            info.setLng(item.getLatLonPoint().getLongitude());
            locationInfos.add(info);
        }
        // The place lookup is marked done only after the new places are in the adapter.
        adapter.setLocationInfos(locationInfos);
        locationSuccess = true;
        if(serverSuccess) {
            if ((adapter.getUserInfos() == null || adapter.getUserInfos().isEmpty()) && (videoInfos == null || videoInfos.isEmpty()) && (adapter.getProfessionInfos() == null || adapter.getProfessionInfos().isEmpty())
                    && (adapter.getTagsInfos() == null || adapter.getTagsInfos().isEmpty()) && (locationInfos == null || locationInfos.isEmpty())) {
                search_nodata.setText("暂无搜索记录");
                search_nodata.setVisibility(View.VISIBLE);
            } else {
                search_nodata.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same five-way empty test as the other two checks. The null-result path uses it
     * once both lookups are done.
     */
    private void showNoDataIfEmpty(){
        if ((adapter.getUserInfos() == null || adapter.getUserInfos().isEmpty()) && (videoInfos == null || videoInfos.isEmpty()) && (adapter.getProfessionInfos() == null || adapter.getProfessionInfos().isEmpty())
                && (adapter.getTagsInfos() == null || adapter.getTagsInfos().isEmpty()) && locationInfos.isEmpty()) {
            search_nodata.setText("暂无搜索记录");
            search_nodata.setVisibility(View.VISIBLE);
        } else {
            search_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * This fragment only starts keyword searches and never requests a single place, so this
     * callback has no work.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

}
