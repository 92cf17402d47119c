package com.dordavio.camera.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with the same pull-down refresh and load-more behaviour as XListView.
 */
public class XExpandableListView extends ExpandableListView implements XListViewHelper.PullList {

    private XListViewHelper helper;

    public XExpandableListView(Context context) {
        super(context);
        helper = new XListViewHelper(this);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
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

    /**
     * Same callbacks as XListView's listener, so both lists share the refresh logic.
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }
}
