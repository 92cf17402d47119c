/*
 * Shows paged tag search results in a pull-to-refresh list and opens a tag search screen when a
 * row is tapped. doSearch, onRefresh and onLoadMore each set the page counter and load mode, then
 * call searchTopics, which sends a tag query for 20 items per page through the hosting
 * BaseActivity. The success callback replaces or appends rows in infos, the list the adapter also
 * holds, and toggles load-more and the empty-state text. The failure callback can step a failed
 * page back. initView must run before any search, because the callbacks use listView, adapter and
 * search_nodata.
 */
package com.dordavio.camera.ui.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.TopicTagQueryRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.search.adapter.SearchTopicsAdapter;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;

/**
 * 标签搜索
 */

public class TopicSearchTagFragment extends TopicSearchBaseFragment implements XListView.IXListViewListener, ListViewClickHelp {

    private View parentView;

    private XListView listView;
    /**
     * Last submitted keyword, which pull-to-refresh and load-more send again; it stays empty until
     * a non-empty search, so a refresh before then only stops the list's indicators.
     */
    private String searchKey = "";


    private SearchTopicsAdapter adapter;
    private ArrayList<TagsInfo> infos;


    /**
     * 1-based page index sent with each query; onLoadMore raises it before the request and onFail
     * may lower it again.
     */
    private int pageNum = 1;
    private boolean isLoadMore;

    private TextView search_nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_search_topics, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        listView = parentView.findViewById(R.id.listView);
        infos = new ArrayList<>();
        adapter = new SearchTopicsAdapter(getActivity(), infos, searchKey, this);
        listView.setAdapter(adapter);
        // Load-more stays off until a response fills a whole page of 20.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        search_nodata = parentView.findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);
    }




    @Override
    public void doSearch(String keyword) {
        // Resets to the first page; isLoadMore is not reset here, but passing true for
        // isShowProgress makes onSuccess clear the list anyway.
        pageNum = 1;
        searchTopics(keyword,true);
    }

    private void searchTopics(String searchKey, boolean isShowProgress) {
        if (getActivity() == null) return;
        // An empty keyword sends no request; stopping refresh and load-more releases any pull
        // gesture that triggered this call.
        if (searchKey.isEmpty()) {
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        if (isShowProgress)
            ((BaseActivity) getActivity()).showLoadingDialog();
        this.searchKey = searchKey;
        // Captured so onFail can tell whether the counter has moved since this request was sent.
        final int requestedPage = pageNum;
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicTagQueryRequest(searchKey, String.valueOf(20), String.valueOf(pageNum)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity()==null) return;
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopRefresh();
                listView.stopLoadMore();
                ArrayList<TagsInfo> list = (ArrayList<TagsInfo>) JSON.parseArray(response.getResultObj().getString("content"), TagsInfo.class);
                if (list == null) {
                    return;
                }
                // Replaces the rows on a typed search or a refresh and appends only on load-more;
                // for example, a load-more of page 2 keeps the first 20 rows and adds the new ones
                // after them.
                if (!isLoadMore || isShowProgress) {
                    infos.clear();
                }
                // Passes the keyword most recently stored by searchTopics to the adapter before
                // the new rows are shown.
                adapter.setSearchKey(TopicSearchTagFragment.this.searchKey);
                infos.addAll(list);
                adapter.notifyDataSetChanged();
                // A full page hints that more may exist: 20 rows turn load-more on, 13 turn it
                // off.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                if (infos.isEmpty()) {
                    search_nodata.setText("暂无搜索记录");
                    search_nodata.setVisibility(View.VISIBLE);
                } else {
                    search_nodata.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(int errorCode, String message) {
                if (getActivity() != null) ((BaseActivity) getActivity()).dismissLoadingDialog();
                // Undoes the onLoadMore increment only for a pull-triggered request beyond page 1
                // whose page is still current; e.g. page 3 failing sets pageNum to 2, so the next
                // load-more asks for page 3 again.
                if (!isShowProgress && requestedPage > 1 && pageNum == requestedPage) pageNum = requestedPage - 1;
                listView.stopRefresh();
                listView.stopLoadMore();
                // The failure text appears only when nothing is listed; otherwise earlier results
                // stay visible.
                if (infos.isEmpty()) {
                    search_nodata.setText("搜索失败，请检查网络连接");
                    search_nodata.setVisibility(View.VISIBLE);
                } else {
                    search_nodata.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void onItemChildViewClick(View childView, int parentPosition) {
        switch (childView.getId()) {
            case R.id.parent_layout:
                Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
                intent.putExtra(SearchTopicActivity.PARAM_RES_INDEX, SearchTopicActivity.RES_TAGS);
                // Opens the search screen on the tags tab, with the tapped row's tag name as the
                // new search text.
                intent.putExtra(SearchTopicActivity.PARAM_SEARCH_CONTEXT, infos.get(parentPosition).getTagName());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageNum = 1;
        searchTopics(searchKey, false);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pageNum++;
        searchTopics(searchKey, false);
    }
}
