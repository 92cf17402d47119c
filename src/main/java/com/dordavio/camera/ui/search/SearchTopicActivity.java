/*
 * Shows a paged list of topics that match a search term passed in the launching intent, where the
 * intent's search type picks which server path is queried. onCreate builds the list and its
 * header, then initData fetches page 1 behind a loading dialog. Pull-to-refresh resets the page
 * number to 1, and load-more advances it; both refetch through initData, whose callback reads
 * isLoadMore to replace or append results. A full page of 20 turns load-more on, the header shows
 * the summed play count, and tapping an item opens the detail screen with the whole loaded list.
 */
package com.dordavio.camera.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.search.SearchTopicTagsRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.search.adapter.SearchVideoAdapter;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class SearchTopicActivity extends BaseActivity implements XListView.IXListViewListener, ListViewClickHelp {

    private SearchVideoAdapter adapter;
    /**
     * Page number requested next, counting from 1; onRefresh resets it, onLoadMore increments it,
     * and onFail decrements it after a failed load-more so the next attempt asks for the same page
     * again.
     */
    private int pageNum = 1;
    private XListView listView;
    private TextView head_title, head_count;
    private ArrayList<TopicInfo> infos;
    private TextView titleText;

    /**
     * Set by onRefresh and onLoadMore before each fetch and read in onSuccess and onFail, so it
     * must be assigned before initData runs.
     */
    private boolean isLoadMore;//是否是加载更多
    public static final String PARAM_SEARCH_CONTEXT = "search_context";
    public static final String PARAM_RES_INDEX = "res_index";
    /**
     * These values select the request path in initData; any other value, including the -1 default
     * when the extra is absent, leaves the path empty.
     */
    public static final int RES_TAGS = 1;
    public static final int RES_LOCATION = 2;
    public static final int RES_PROFESSION = 3;
    private String searchContext;
    private int resIndex;
    private TextView search_nodata;
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic_by_tag);
        initView();
        initData(true);
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        titleText = (TextView) findViewById(R.id.title_text);
        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        // Load-more stays off until a response returns a full page of 20 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        infos = new ArrayList<>();
        // The adapter is given the same infos list, so clearing or appending to infos and then
        // calling notifyDataSetChanged is enough to redraw.
        adapter = new SearchVideoAdapter(this, infos, SearchVideoAdapter.RES_SHOW_PLAYSUM, this);
        listView.setAdapter(adapter);
        View view = LayoutInflater.from(SearchTopicActivity.this).inflate(R.layout.head_search_topic_by_tag, null);
        head_title = (TextView) view.findViewById(R.id.head_title);
        head_count = (TextView) view.findViewById(R.id.head_count);
        // The header carries the search term and the total play count, and it scrolls together
        // with the items.
        listView.addHeaderView(view);
        search_nodata = (TextView) findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);

    }

    /**
     * isShow is true only for the first load; refresh and load-more pass false because the list
     * shows its own progress indicator.
     */
    private void initData(boolean isShow) {

        Intent intent = getIntent();
        searchContext = intent.getStringExtra(PARAM_SEARCH_CONTEXT);
        resIndex = intent.getIntExtra(PARAM_RES_INDEX, -1);
        head_title.setText(TextUtils.nullStrToStr(searchContext, ""));

        if (isShow) {
            showLoadingDialog();
        }

        String uriPath = "";
        if (resIndex == RES_TAGS) {
            uriPath = "/topic/search/tag";
        } else if (resIndex == RES_LOCATION) {
            uriPath = "/topic/search/address";
        } else if (resIndex == RES_PROFESSION) {
            uriPath = "/topic/search/profession";
        }

        // The page size of 20 here is the same threshold used below to decide whether another page
        // may exist.
        SearchTopicTagsRequest searchTopicTagsRequest = new SearchTopicTagsRequest(uriPath, searchContext, String.valueOf(pageNum), String.valueOf(20));
        dispatchNetWork(searchTopicTagsRequest, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopRefresh();
                listView.stopLoadMore();

                String content = response.getResultObj().getString("content");
                ArrayList<TopicInfo> temp = (ArrayList<TopicInfo>) JSON.parseArray(content, TopicInfo.class);
                // If the content field does not parse to a list, the method returns with the
                // current items, the empty message and the count left unchanged.
                if (temp == null) {
                    return;
                }

                if (isLoadMore == false) {
                    infos.clear();
                }
                infos.addAll(temp);
                adapter.notifyDataSetChanged();

                // For example, a page of 20 items turns load-more on, while a page of 7 turns it
                // off because no further page is expected.
                if (temp.size() >= 20) {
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

                // The sum covers every loaded item, not just the latest page: after pages of 20
                // and 5, all 25 play counts are added.
                int sum = 0;
                int size = infos.size();
                for (int i = 0; i < size; i++) {
                    sum = sum + infos.get(i).getPlaySum();
                }
                head_count.setText("播放量：" + sum + "次");

            }

            @Override
            public void onFail(int code, String msg) {
                dismissLoadingDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                if (isLoadMore) {
                    pageNum = pageNum - 1;
                }

                // The failure text appears only when nothing is listed; otherwise the items
                // already loaded stay visible.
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
    public void onItemChildViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.left_layout:
            case R.id.right_layout:
                // Reuses the launching intent, so its search term and type extras travel to the
                // detail screen along with the loaded list and the tapped position.
                Intent intent = getIntent();
                intent.setClass(this, TopicVDetailActivity.class);
                intent.putExtra("searched_list", infos);
                intent.putExtra("show_position", position);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageNum = 1;
        initData(false);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pageNum = pageNum + 1;
        initData(false);
    }
}
