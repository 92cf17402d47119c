/*
 * Shows one page of background-music items, with a header for choosing no music. The item list,
 * page index and display time pass through the arguments Bundle and are read back in onCreate.
 * They are then handed to the BgmAdapter built in onCreateView. Each BgmEvent from the bus is
 * forwarded to that adapter once it exists, and getName gives the per-page tag the adapter
 * compares with event senders.
 */
package com.dordavio.camera.newui.video.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.dordavio.camera.R;
import com.dordavio.camera.model.BgmDetModel;
import com.dordavio.camera.newui.base.fragment.BaseListFragment;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.rx.event.BgmEvent;
import com.dordavio.camera.ui.view.NewEmptyView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BgmListFragment extends BaseListFragment {
    private List<BgmDetModel.Item> mData;
    private BgmAdapter mAdapter;

    private SwipedRefreshRecyclerView mSwipeView;

    private int pagePosition;
    private int displayTime;

    /**
     * The list, page position and display time go into the arguments Bundle so they survive
     * recreation.
     */
    public static BgmListFragment newInstance(ArrayList<BgmDetModel.Item> data, int position, int displayTime) {
        BgmListFragment bgmListFragment = new BgmListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_DATA", data);
        bundle.putInt("KEY_POSITION", position);
        bundle.putInt("KEY_DISPLAY_TIME", displayTime);
        bgmListFragment.setArguments(bundle);
        // The fields are also set directly; onCreate reads the arguments back and falls back to
        // these values only when a key is absent.
        bgmListFragment.pagePosition = position;
        bgmListFragment.displayTime = displayTime;
        return bgmListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = (List<BgmDetModel.Item>) getArguments().getSerializable("KEY_DATA");
            pagePosition = getArguments().getInt("KEY_POSITION", pagePosition);
            displayTime = getArguments().getInt("KEY_DISPLAY_TIME", displayTime);
        }
        registerRxBus(BgmEvent.class, new Consumer<BgmEvent>() {
            @Override
            public void accept(BgmEvent bgmEvent) throws Exception {
                // Events that arrive before onCreateView has built the adapter are dropped.
                if (mAdapter != null) {
                    mAdapter.onBgmEvent(bgmEvent);
                }
            }
        });


    }

    @Override
    protected void onCreateView(SwipedRefreshRecyclerView swipeView, Bundle savedInstanceState) {
        mSwipeView = swipeView;
        mSwipeView.setNeedPullDown(false);
        mSwipeView.setNeedPullUp(false);
        View view = getLayoutInflater().inflate(R.layout.header_no_bgm_layout, mSwipeView, false);
        // Choosing no music releases the player, returns RESULT_OK with no_music set to true, and
        // closes the activity.
        view.findViewById(R.id.use_bgm).setOnClickListener(v->{
            Intent intent = new Intent();
            intent.putExtra("no_music", true);
            MediaHandler.release();
            if (getBaseActivity() != null) {
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        });
        mSwipeView.addLayoutHeader(view,Gravity.TOP);
        // An empty list shows the empty view, but the adapter and header are still set up below.
        if (mData.size() <= 0) {
            mSwipeView.setEmptyView(NewEmptyView.getDefault(getBaseActivity()));
            mSwipeView.showEmptyView();
        }
        mAdapter = new BgmAdapter(getBaseActivity(),this, displayTime);
        mAdapter.setData(mData);
        swipeView.setRecyclerViewAdapter(mAdapter);
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) mSwipeView.getRecyclerView().getItemAnimator();
        // With change animations off, notifyItemChanged rebinds rows in place, without the
        // cross-fade used for changed items.
        defaultItemAnimator.setSupportsChangeAnimations(false);
    }

    @Override
    protected void onPrepared() {
        mSwipeView.stopRefreshing();
    }

    public String getName() {
        // Appends the page index to the class name, so each page has a distinct tag; page 3 gives
        // a name ending in BgmListFragment3.
        return getClass().getName() + pagePosition;
    }

}
