package com.dordavio.camera.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull-down refresh and pull-up (or tap) load-more; see XListViewHelper for the
 * gestures. Load-more starts disabled and refresh enabled. The screen calls stopRefresh or
 * stopLoadMore when its request ends.
 */
public class XListView extends ListView {

    private XListViewHelper helper;

    public XListView(Context context) {
        super(context);
        helper = new XListViewHelper(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new XListViewHelper(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        helper.setListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        helper.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        helper.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        helper.stopRefresh();
    }

    public void stopLoadMore() {
        helper.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        helper.setRefreshTime(time);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The helper keeps the list's own scroll listener and forwards to the caller's.
        if (helper == null) {
            super.setOnScrollListener(l);
        } else {
            helper.setUserScrollListener(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        helper.computeScroll();
        super.computeScroll();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
