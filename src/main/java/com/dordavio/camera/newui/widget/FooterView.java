/*
 * Holds the footer at the end of a RecyclerView list and switches between a loading view and a
 * no-more view. Callers may supply custom views and then call setType to swap the single child.
 * setRecyclerView makes the footer cell span a full row when the list uses a GridLayoutManager.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FooterView extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int LOADING_MORE = 0;
        int NO_MORE = 1;
    }

    private View mCustomLoadingView;
    private View mCustomNoMoreView;
    private View mDefaultLoadingView;
    private View mDefaultNoMoreView;
    private View mContentView;
    private FrameLayout.LayoutParams mLayoutParams;
    private RecyclerView mRecyclerView;
    private int mType;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Reused for every child added in setType: full width, content centered.
        mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        setLayoutParams(mLayoutParams);
        //加载中的view
        mDefaultLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading, this, false);
        //没有更多的view
        mDefaultNoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.footer_no_more, this, false);
    }


    public void setRecyclerView(RecyclerView recyclerView) {
        // A repeated call with the same list does nothing; otherwise the lookup below replaces any
        // the grid manager already had.
        if (mRecyclerView == recyclerView) return;
        mRecyclerView = recyclerView;
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            // Treats the position equal to the adapter's item count, one past the last adapter
            // item, as the footer; each other position takes one span.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the footer row spans the whole grid
                    if (mRecyclerView.getAdapter() != null && position == mRecyclerView.getAdapter().getItemCount()) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Custom views take effect on the next setType call; the child already shown is not replaced.
     */
    public void setCustomLoadingView(View customLoadingView) {
        mCustomLoadingView = customLoadingView;
    }

    public void setCustomNoMoreView(View customNoMoreView) {
        mCustomNoMoreView = customNoMoreView;
    }

    public void setType(@Type int type) {
        // Clearing first keeps exactly one content view; a custom view must not already have
        // another parent, or addView throws.
        removeAllViews();
        mType = type;
        // Any type other than NO_MORE shows the loading view.
        if (type != Type.NO_MORE) {
            mContentView = mCustomLoadingView == null ? mDefaultLoadingView : mCustomLoadingView;
            addView(mContentView, mLayoutParams);
        } else {
            mContentView = mCustomNoMoreView == null ? mDefaultNoMoreView : mCustomNoMoreView;
            addView(mContentView, mLayoutParams);
        }
    }

}
