/*
 * Loads posts into a two-column grid, twenty per page, with pull-down refresh and pull-up paging.
 * Both gestures send their requests to one shared callback; mRequestPage records which page was
 * asked for, and mPage the last page whose response arrived. A page-1 response replaces the data
 * or shows the empty view, and later pages are appended. onCreate calls autoRefresh only after
 * initView has set the listeners and initData has created the callback they use.
 */
package com.dordavio.camera.newui.interaction;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.model.StrangerPostModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newnet.response.callback.ResponseCallback;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.widget.recyclerview.GridDivider;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.ui.view.NewEmptyView;
import com.dordavio.camera.utils.DisplayUtil;

import java.util.List;

public class CloudWallActivity extends BaseActivity {

    private SwipedRefreshRecyclerView mSwipeView;

    private RecyclerView mRecyclerView;

    private CloudWallAdapter mAdapter;

    /**
     * Assigned in initData after the listeners exist. The listeners read this field only when they
     * fire, which is after initData has run.
     */
    private ResponseCallback<BaseModel<List<StrangerPostModel>>> mResponseCallback;

    private int mPage = 1;

    private int mRequestPage = 1;

    /**
     * Becomes false when a response returns no items, and then blocks pull-up loading.
     */
    private boolean more = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.cloud_wall_activity_layout);
        setContentBackgroundColor(R.color.white);
        initView();
        initData();
        mSwipeView.autoRefresh();
    }

    private void initView() {
        mSwipeView = findViewById(R.id.swipe_view);
        mRecyclerView = mSwipeView.getRecyclerView();
        GridDivider divider =
                new GridDivider(DisplayUtil.dip2px(16), DisplayUtil.dip2px(12));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new CloudWallAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeView.setEmptyView(NewEmptyView.getNoVideo(this));
        mSwipeView.setPullDownRefreshListener(() -> {
            // Pull-down requests page 1.
            RxHttp.call(mSwipeView, TopicReq.Api().getCloudWall(mRequestPage = 1, 20), mResponseCallback, null);
        });
        mSwipeView.setPullUpLoadListener(() -> {
            if (more) {
                // The page number advances only when the response arrives. No request goes out
                // once an empty page has come back.
                RxHttp.call(mSwipeView, TopicReq.Api().getCloudWall(mRequestPage = mPage + 1, 20), mResponseCallback, null);
            }
        });
    }

    private void initData() {
        mResponseCallback = r -> {
            // mPage changes only here, so a request with no response leaves it as is and the next
            // pull-up asks for the same page again. For example, after page 2 a pull-up requests
            // 3, and mPage becomes 3 when that response arrives.
            mPage = mRequestPage;
            mSwipeView.stopRefreshing();
            // An empty later page appends nothing and turns off further loading. An empty first
            // page shows the empty view.
            more = r.content.size() > 0;
            mSwipeView.setMore(more);
            if (mPage == 1) {
                if (r.content.size() <= 0) {
                    mSwipeView.showEmptyView();
                } else {
                    mSwipeView.hideEmptyView();
                    mAdapter.setData(r.content);
                }
            } else {
                mAdapter.addData(r.content);
            }
            mAdapter.notifyDataSetChanged();
        };
    }

    @Override
    protected void onLawRefresh() {
        if (mSwipeView != null) {
            mSwipeView.autoRefresh();
        }
    }
}
