package com.dordavio.camera.newui.widget.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's ViewPager2: it hosts an androidx ViewPager2 and forwards to it, and in addition
 * exposes the RecyclerView that lays out the pages (mRecyclerView), so screens can tune item
 * animations, margins and view lookups on it.
 */
public class ViewPager2 extends FrameLayout {

    public static final int SCROLL_STATE_IDLE = androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE;

    private final androidx.viewpager2.widget.ViewPager2 pager;
    /**
     * The pager's internal RecyclerView, its only child.
     */
    public final RecyclerView mRecyclerView;

    public ViewPager2(@NonNull Context context) {
        this(context, null);
    }

    public ViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pager = new androidx.viewpager2.widget.ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView = (RecyclerView) pager.getChildAt(0);
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        pager.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void registerOnPageChangeCallback(@NonNull OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    /**
     * Page callbacks; the same as androidx ViewPager2's.
     */
    public abstract static class OnPageChangeCallback extends androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback {
    }
}
