package com.dordavio.camera.ui.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of adapter views. It suits the short lists it shows (speed
 * choices, video frame strips): every item view is created, in a row inside a scroll view, and
 * each data change rebinds them, passing the existing views back to the adapter for reuse.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private OnScrollCallBack onScrollCallBack;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            row.removeAllViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        row.removeAllViews();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            bindViews();
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void bindViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                // Views inflated without a parent carry no params; they get wrap width, full height.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                row.addView(view, i, lp instanceof LinearLayout.LayoutParams ? lp
                        : new LinearLayout.LayoutParams(lp != null ? lp.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }

    public void setOnScrollCallBack(OnScrollCallBack onScrollCallBack) {
        this.onScrollCallBack = onScrollCallBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollCallBack != null) {
            onScrollCallBack.onScrollDistance((long) l, firstVisibleIndex(l));
        }
    }

    private int firstVisibleIndex(int scrollX) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getRight() > scrollX) {
                return i;
            }
        }
        return row.getChildCount() - 1;
    }

    public interface OnScrollCallBack {
        /**
         * @param scrollX      horizontal scroll offset in px
         * @param firstVisible index of the first item at least partly in view
         */
        void onScrollDistance(Long scrollX, int firstVisible);
    }
}
