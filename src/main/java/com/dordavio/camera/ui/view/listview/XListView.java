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
public class XListView extends ListView implements XListViewHelper.PullList {

    private XListViewHelper helper;

    public XListView(Context context) {
        super(context);
        helper = new XListViewHelper(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new XListViewHelper(this);
    }

    @Override
    public XListViewHelper pullHelper() {
        return helper;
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
