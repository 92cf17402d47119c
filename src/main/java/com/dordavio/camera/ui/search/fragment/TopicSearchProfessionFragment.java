/*
 * Shows a pageable list of profession tags that match the search text, 20 per page, with
 * pull-to-refresh and load-more. doSearch and onRefresh reset to page 1 and replace the list,
 * while onLoadMore moves to the next page and appends. All three go through searchProfession,
 * which stores the keyword in searchText for later refresh and load-more calls. Each response's
 * content array is reduced to its professionTag strings, and a tapped tag opens a profession
 * search.
 */
package com.dordavio.camera.ui.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.search.SearchProfessionRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.search.adapter.SearchProfessionAdapter;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class TopicSearchProfessionFragment extends TopicSearchBaseFragment implements XListView.IXListViewListener, ListViewClickHelp{

    private View parentView;
    private XListView listView;
    private ArrayList<String> professionInfos;
    private SearchProfessionAdapter adapter;
    /**
     * Page number for the next request, starting at 1; raised before a load-more and lowered again
     * if that request fails.
     */
    private int pageNum = 1;
    /**
     * True while the pending request is a load-more; it decides whether the response appends or
     * replaces.
     */
    private boolean isLoadMore;
    private TextView search_nodata;
    /**
     * Last keyword that passed the empty check, reused by refresh and load-more.
     */
    private String searchText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_search_profession,container,false);
        initView();
        return parentView;
    }

    private void initView(){
        listView = parentView.findViewById(R.id.listView);
        professionInfos = new ArrayList<>();
        adapter = new SearchProfessionAdapter(getActivity(), professionInfos,this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Load-more starts off and is turned on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        search_nodata = parentView.findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);
    }

    @Override
    public void doSearch(String searchText) {
        isLoadMore = false;
        pageNum = 1;
        searchProfession(searchText,false);
    }

    private void searchProfession(final String keyword, boolean showProgress){
        if(getActivity() == null){
            return;
        }
        // A blank keyword sends nothing, but both spinners are still stopped so a pull gesture
        // does not stay pending.
        if(TextUtils.isStrNull(keyword)){
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        if(showProgress) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
        // Stored only after the blank check, so a blank search does not replace the keyword that
        // refresh and load-more reuse.
        searchText = keyword;
        ((BaseActivity)getActivity()).dispatchNetWork(new SearchProfessionRequest(searchText,String.valueOf(pageNum),String.valueOf(20)),new NetWorkCallBackWraper(){
            @Override
            public void onSuccess(Response response) {
                if(getActivity() == null){
                    return;
                }
                ((BaseActivity)getActivity()).dismissLoadingDialog();
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopLoadMore();
                listView.stopRefresh();
                JSONArray contentArray = response.getResultObj().getJSONArray("content");
                // With no content array the list is left as it was; the spinners are already
                // stopped.
                if(contentArray == null){
                    return;
                }
                // Replaces the list on a fresh search or refresh, or when showProgress is set;
                // appends on a load-more.
                if(!isLoadMore||showProgress){
                    professionInfos.clear();
                }
                adapter.setSearchKey(keyword);
                final ArrayList<String> list = new ArrayList<>();
                for(int i = 0,count = contentArray.size();i<count;i++){
                    list.add(contentArray.getJSONObject(i).getString("professionTag"));
                }
                professionInfos.addAll(list);
                adapter.notifyDataSetChanged();
                // A page of 20 or more may have a successor, so load-more is offered; a shorter
                // page ends paging. E.g. 20 results enable it, 7 disable it.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                if(professionInfos.isEmpty()){
                    search_nodata.setText("暂无搜索记录");
                    search_nodata.setVisibility(View.VISIBLE);
                }else{
                    search_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page; e.g. a failed request for page 3 sets pageNum back to 2.
                if(isLoadMore && pageNum > 1){
                    pageNum--;
                }
                listView.stopLoadMore();
                listView.stopRefresh();
                // The failure text appears only when nothing is listed, so a failed load-more
                // keeps the earlier pages on screen.
                if(professionInfos.isEmpty()){
                    search_nodata.setVisibility(View.VISIBLE);
                    search_nodata.setText("搜索失败，请检查网络连接");
                }
            }
        });
    }

    @Override
    public void onItemChildViewClick(View childView, int groupIndex) {
        // Only the row's parent layout opens a search; groupIndex indexes professionInfos.
        if(childView.getId() == R.id.parent_layout){
            Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
            intent.putExtra(SearchTopicActivity.PARAM_RES_INDEX, SearchTopicActivity.RES_PROFESSION);
            intent.putExtra(SearchTopicActivity.PARAM_SEARCH_CONTEXT, professionInfos.get(groupIndex));
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again at page 1 with the stored keyword.
        isLoadMore = false;
        pageNum = 1;
        searchProfession(searchText,false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page with the stored keyword; the results are appended because
        // isLoadMore is set.
        isLoadMore = true;
        pageNum ++;
        searchProfession(searchText,false);
    }

}
