/*
 * Loads the user's replies page by page, 20 items at a time, into a RepliedAdapter inside a
 * swipe-refresh list. Pull-down asks for page 1, while pull-up asks for the next page only while
 * more is true. Both send results to one shared callback. That callback commits the requested
 * page, replaces the list for page 1 or appends for later pages, and toggles the empty view.
 */
package com.dordavio.camera.newui.interaction;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dordavio.camera.R;
import com.dordavio.camera.model.ReplyListModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newnet.response.callback.ResponseCallback;
import com.dordavio.camera.newui.base.fragment.BaseListFragment;
import com.dordavio.camera.newui.widget.recyclerview.RecyclerViewLinearDivider;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.ui.view.NewEmptyView;
import com.dordavio.camera.utils.DisplayUtil;

public class RepliedFragment extends BaseListFragment {

    private SwipedRefreshRecyclerView mSwipeView;
    private RecyclerView mRecyclerView;
    private RepliedAdapter mAdapter;
    private ResponseCallback<ReplyListModel> mResponseCallback;
    /**
     * mPage is the last page that loaded; mRequestPage is the page asked for. mPage only takes the
     * new value in the callback, so a failed load keeps it. Example: at mPage = 2 a pull-up asks
     * for 3, and if that fails the next pull-up asks for 3 again.
     */
    private int mPage = 1;
    private int mRequestPage = 1;
    private boolean more = true;

    public static RepliedFragment newInstance() {
        return new RepliedFragment();
    }

    @Override
    protected void onCreateView(SwipedRefreshRecyclerView view, Bundle savedInstanceState) {
        mSwipeView = view;
        // The listeners read mResponseCallback when they run, so assigning it afterwards in
        // initData still reaches them.
        initView();
        initData();
    }

    private void initView() {
        if (getBaseActivity() == null) return;

        RecyclerViewLinearDivider linearDivider = new RecyclerViewLinearDivider(getBaseActivity(), RecyclerView.VERTICAL, DisplayUtil.dip2px(1), getColor(R.color.divider));
        linearDivider.setMargin(12);

        mRecyclerView = mSwipeView.getRecyclerView();
        mRecyclerView.addItemDecoration(linearDivider);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter = new RepliedAdapter(getBaseActivity());
        mRecyclerView.setAdapter(mAdapter);

        mSwipeView.setEmptyView(NewEmptyView.getDefault(getBaseActivity()));
        mSwipeView.setPullDownRefreshListener(() ->
                RxHttp.call(mSwipeView, TopicReq.Api().getMyReplies(mRequestPage = 1, 20), mResponseCallback, null));
        mSwipeView.setPullUpLoadListener(() -> {
            if (more) {
                RxHttp.call(mSwipeView, TopicReq.Api().getMyReplies(mRequestPage = mPage + 1, 20), mResponseCallback, null);
            }
        });
    }

    private void initData() {
        mResponseCallback = model -> {
            mPage = mRequestPage;
            mSwipeView.stopRefreshing();
            // Loading more stops only after an empty page; a short page, say 5 items, still allows
            // one more request.
            mSwipeView.setMore(more = model.content.size() > 0);

            // Page 1 replaces the adapter's data, or shows the empty view when no items came back;
            // any later page is appended.
            if (mPage == 1) {
                if (model.content.size() <= 0) {
                    mSwipeView.showEmptyView();
                } else {
                    mSwipeView.hideEmptyView();
                    mAdapter.setData(model.content);
                }
            } else {
                mAdapter.addData(model.content);
            }

            mAdapter.notifyDataSetChanged();
        };
    }
}
