/*
 * Shows video topic search results, opens a detail screen for a tapped item and toggles likes from
 * the list. doSearch, onRefresh and onLoadMore set pagenum and isLoadMore, then call searchVideo,
 * which requests 20 topics per page through the hosting BaseActivity. Results replace or append
 * rows in topicInfos, the list shared with SearchVideoAdapter. lickTopic sends an item's current
 * like status and updates that item's status and like count from the reply. Click handlers use the
 * row position from the adapter as an index into topicInfos.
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
import com.dordavio.camera.net.request.search.SearchVideoRequest;
import com.dordavio.camera.net.request.topic.TopicLikeRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.search.adapter.SearchVideoAdapter;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;

public class TopicSearchVideoFragment extends TopicSearchBaseFragment implements XListView.IXListViewListener, ListViewClickHelp {

    private XListView listView;
    private SearchVideoAdapter adapter;

    /**
     * 1-based page index; onLoadMore raises it before sending and onFail may lower it again.
     */
    private int pagenum = 1;

    private boolean isLoadMore;

    /**
     * Keyword reused by refresh and load-more; it is null until doSearch first runs.
     */
    private String searchText;

    private TextView search_nodata;
    private View parentView;

    private ArrayList<TopicInfo> topicInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_search_video, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        listView = parentView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        topicInfos = new ArrayList<>();
        adapter = new SearchVideoAdapter(getActivity(), topicInfos, SearchVideoAdapter.RES_SHOW_LIKESUM, this);
        listView.setAdapter(adapter);

        search_nodata = parentView.findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);
    }

    @Override
    public void doSearch(String keyword) {
        // Clears load-more mode and restarts at page 1 so a new keyword's results replace the old
        // list.
        isLoadMore = false;
        pagenum = 1;
        searchVideo(keyword,true);
    }


    private void searchVideo(String searchText, boolean isShowProgress) {
        if (getActivity()==null) return;
        if (isShowProgress)
            ((BaseActivity) getActivity()).showLoadingDialog();
        this.searchText = searchText;
        // Captured when the request is sent, so a later call that changes isLoadMore or pagenum
        // does not change how this request's failure is handled.
        final boolean loadMoreRequest = isLoadMore && !isShowProgress;
        final int requestPage = pagenum;
        ((BaseActivity) getActivity()).dispatchNetWork(new SearchVideoRequest(searchText, String.valueOf(pagenum), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity()==null) return;
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopLoadMore();
                listView.stopRefresh();
                ArrayList<TopicInfo> list = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getString("content"), TopicInfo.class);
                if (list == null) return;
                // A typed search or a refresh clears the list; a load-more appends after the rows
                // already shown.
                if (!isLoadMore || isShowProgress)
                    topicInfos.clear();
                topicInfos.addAll(list);
                adapter.notifyDataSetChanged();
                // A full page may mean more exist: 20 results turn load-more on, 7 turn it off.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                if (topicInfos.isEmpty()) {
                    search_nodata.setText("暂无搜索记录");
                    search_nodata.setVisibility(View.VISIBLE);
                } else {
                    search_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                // Steps back only a failed load-more whose page is still current; e.g. page 3
                // failing with no newer request returns pagenum to 2, so the next pull asks for
                // page 3 again.
                if (loadMoreRequest && pagenum == requestPage)
                    pagenum--;
                listView.stopLoadMore();
                listView.stopRefresh();
                if (topicInfos.isEmpty()) {
                    search_nodata.setText("搜索失败，请检查网络连接");
                    search_nodata.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pagenum = 1;
        searchVideo(searchText, false);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pagenum++;
        searchVideo(searchText, false);
    }


    @Override
    public void onItemChildViewClick(View childView, int parentPosition) {
        switch (childView.getId()) {
            case R.id.left_layout:
            case R.id.right_layout:
                if (getActivity()==null) return;
                Intent intent = new Intent();
                intent.setClass(getActivity(), TopicVDetailActivity.class);
                // Passes the whole result list and the tapped position so the detail screen can
                // start at that item.
                intent.putExtra("searched_list", topicInfos);
                intent.putExtra("show_position", parentPosition);
                startActivity(intent);
                break;

            case R.id.like_count_left:
            case R.id.like_count_right:
                lickTopic(parentPosition);
                break;

        }
    }


    /**
     * Sends the item's current like status as the operation and, once the reply arrives, flips the
     * status and moves the count by one in the matching direction.
     */
    public void lickTopic(final int position) {
        if (getActivity()==null) return;
        // the current like status is sent as the operation type
        final int opertype = topicInfos.get(position).getLikestatus();
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicLikeRequest(topicInfos.get(position).getGuid(), String.valueOf(opertype)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // A status of 0 before the request makes the item liked, and its count rises by
                // one, e.g. 41 to 42; otherwise it becomes 0 and the count drops by one.
                if (opertype == 0) {
                    topicInfos.get(position).setLikestatus(1);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() + 1);
                } else {
                    topicInfos.get(position).setLikestatus(0);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() - 1);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String message) {
                // 13010 / 13011: server state is already liked / not liked
                if (errorCode == 13010) {
                    // Takes the server's state for the item and moves the count by one in the same
                    // direction, so the row matches the server.
                    topicInfos.get(position).setLikestatus(1);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() + 1);
                } else if (errorCode == 13011) {
                    topicInfos.get(position).setLikestatus(0);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() - 1);
                }
                // Refreshes after any failure; other error codes leave the item as it was.
                adapter.notifyDataSetChanged();
            }
        });
    }


}
