/*
 * List fragment base whose whole view is a SwipedRefreshRecyclerView, created once and reused when
 * the view is recreated; subclasses configure it in the two-argument onCreateView. It calls the
 * view's autoRefresh when the page is first prepared (onPrepared from BaseSingleLoadFragment) and
 * when a matching LawEvent REFRESH arrives.
 */
package com.dordavio.camera.newui.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class BaseListFragment extends BaseSingleLoadFragment {
    private com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView outlives onDestroyView, so a fragment coming back from the back stack or a
        // pager gets the same view and its loaded rows, and subclass setup runs only once.
        if (mRootView == null) {
            mRootView = new com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView(getContext());
            onCreateView(mRootView, savedInstanceState);
        }
        return mRootView;
    }

    protected abstract void onCreateView(com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView swipeRefreshView, Bundle savedInstanceState);

    @Override
    protected void onPrepared() {
        autoRefresh();
    }

    public void autoRefresh() {
        if (mRootView != null) {
            mRootView.autoRefresh();
        }
    }

    @Override
    protected void onLawRefresh() {
        // The LawEvent subscription starts in onCreate, before any view exists, so the event can
        // arrive while mRootView is still null.
        if (mRootView != null) {
            mRootView.autoRefresh();
        }
    }
}
