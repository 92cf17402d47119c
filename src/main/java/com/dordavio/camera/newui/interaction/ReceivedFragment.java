/*
 * Pages through received entries, 20 per request, into a ReceivedAdapter inside the swipe view
 * supplied by BaseListFragment. Pull-down and pull-up both call the same mResponseCallback. Before
 * each call, mRequestPage records the page being asked for. The callback commits it to mPage and
 * uses it to choose between replacing and appending the data. The more flag, set from whether the
 * last page had items, gates pull-up loading.
 */
package com.dordavio.camera.newui.interaction;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dordavio.camera.R;
import com.dordavio.camera.model.ReceivedListModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newnet.response.callback.ResponseCallback;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.base.fragment.BaseListFragment;
import com.dordavio.camera.newui.widget.recyclerview.RecyclerViewLinearDivider;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.ui.view.NewEmptyView;
import com.dordavio.camera.utils.DisplayUtil;

import java.util.List;

public class ReceivedFragment extends BaseListFragment {
    private SwipedRefreshRecyclerView mSwipeView;
    private RecyclerView mRecyclerView;

    private ReceivedAdapter mAdapter;
    private ResponseCallback<BaseModel<List<ReceivedListModel>>> mResponseCallback;

    /**
     * mPage is the last page whose response was applied; mRequestPage is the page most recently
     * requested.
     */
    private int mPage = 1;
    private int mRequestPage = 1;
    /**
     * False once a page comes back empty; a refresh that returns items sets it back to true.
     */
    private boolean more = true;

    public static ReceivedFragment newInstance() {
        return new ReceivedFragment();
    }

    @Override
    protected void onCreateView(SwipedRefreshRecyclerView swipeView, Bundle savedInstanceState) {
        mSwipeView = swipeView;

        initView();
        initData();
    }

    private void initView() {
        if (getBaseActivity() == null) {
            return;
        }

        // Vertical 1dp divider between entries in the divider colour.
        RecyclerViewLinearDivider divider = new RecyclerViewLinearDivider(getBaseActivity(),
                                                                          RecyclerView.VERTICAL,
                                                                          DisplayUtil.dip2px(1f), getColor(R.color.divider));
        divider.setMargin(16);

        mRecyclerView = mSwipeView.getRecyclerView();
        mRecyclerView.addItemDecoration(divider);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter = new ReceivedAdapter(getBaseActivity());
        mRecyclerView.setAdapter(mAdapter);

        mSwipeView.setEmptyView(NewEmptyView.getDefault(getBaseActivity()));
        mSwipeView.setPullDownRefreshListener(() -> {
            // mRequestPage is set to 1 inside the call, so the shared callback sees page 1 and
            // replaces the data.
            RxHttp.call(mSwipeView, TopicReq.Api().getMyReceived(mRequestPage = 1, 20), mResponseCallback, null);
        });

        // The listeners read mResponseCallback when they fire, so it only has to be set by
        // initData before the first pull.
        mSwipeView.setPullUpLoadListener(() -> {
            // With mPage at 2, a pull-up requests page 3.
            if (more) {
                // The next page is requested; mPage advances only when the response arrives, and
                // the callback treats the result as an append.
                RxHttp.call(mSwipeView, TopicReq.Api().getMyReceived(mRequestPage = mPage + 1, 20), mResponseCallback, null);
            }
        });
    }

    private void initData() {
        mResponseCallback = model -> {
            // The page is committed only on success because no error callback is given; if page 3
            // fails, mPage stays 2 and the next pull-up asks for page 3 again.
            mPage = mRequestPage;
            mSwipeView.stopRefreshing();
            // An empty page turns off further pull-up loads, e.g. page 4 returning 0 items stops
            // loading until a refresh.
            mSwipeView.setMore(more = model.content.size() > 0);

            // Page 1 replaces the adapter data or shows the empty view; later pages append.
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

            // A full rebind follows each page; change animations are off, so rebinding does not
            // flash items.
            mAdapter.notifyDataSetChanged();
        };
    }

}
