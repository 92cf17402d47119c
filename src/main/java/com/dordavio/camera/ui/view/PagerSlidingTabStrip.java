/*
 * Horizontal LinearLayout whose children act as tabs for a ViewPager joined through setViewPager.
 * setViewPager gives click handlers only to the children present at that moment, so the tabs must
 * exist before it is called. A page-change listener stores the current position and scroll offset,
 * and onDraw uses them to slide an accent-coloured underline between neighbouring tabs. Taps go
 * through onTabClicked, which keeps the last tapped position and time to tell a single tap from a
 * double tap.
 */
package com.dordavio.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal tab bar for a ViewPager. Its tabs are the child views declared in the layout; a
 * strip declared empty gets one text tab per page, showing the adapter's page title, when the
 * pager is attached. A line under the current tab follows the ViewPager while it scrolls. Tapping a tab reports onClickTab (or,
 * with no listener, selects that page); a second tap on the same tab within DOUBLE_CLICK_TIME
 * reports onDoubleClickTab instead.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * Compared against SystemClock.uptimeMillis, so changing the wall clock has no effect.
     */
    private static final long DOUBLE_CLICK_TIME = 300;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2 dp converted to px once, truncated to an int.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private OnClickTabListener onClickTabListener;
    private OnDoubleClickTabListener onDoubleClickTabListener;
    /**
     * -1 matches no tab, so the first tap can never count as a double.
     */
    private int lastClickPosition = -1;
    private long lastClickTime;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout normally skips onDraw when it has no background; without this call the
        // underline would never be drawn.
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        TypedValue value = new TypedValue();
        // The return value is ignored; a missing or non-colour attribute fails the type check
        // below and falls back to dark grey.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        indicatorPaint.setColor(value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : 0xFF333333);
    }

    public int getTabCount() {
        return getChildCount();
    }

    /**
     * pager must not be null. Each call adds another page listener, and title tabs are built only
     * while the strip has no children.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (getChildCount() == 0 && pager.getAdapter() != null) {
            addTitleTabs(pager.getAdapter());
        }
        // Taking the pager's current item lets the underline appear before any scroll event
        // arrives.
        currentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the pair on screen, and positionOffset is its 0..1
                // progress towards position+1.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // A settled page clears the offset so the line snaps onto that tab.
                currentOffset = 0;
                invalidate();
            }
        });
        for (int i = 0; i < getChildCount(); i++) {
            // Each handler captures its own index, so child i always reports page i.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(v, position);
                }
            });
        }
        invalidate();
    }

    private void addTitleTabs(PagerAdapter adapter) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // Built once from the adapter's count at this moment; later adapter changes add or remove
        // no tabs.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // MATCH_PARENT height stretches each tab down to the bottom edge, where the underline
            // is drawn.
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void onTabClicked(View tab, int position) {
        long now = SystemClock.uptimeMillis();
        // Taps on tab 2 at 1000 and 1200 ms make a double tap, since 200 < 300; a third tap at
        // 1400 ms then counts as single because lastClickPosition was reset.
        boolean isDouble = position == lastClickPosition && now - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickPosition = position;
        lastClickTime = now;
        if (isDouble) {
            // Reset so a third quick tap counts as a single click again.
            lastClickPosition = -1;
            // A double tap never changes the page, and without a double-tap listener it does
            // nothing.
            if (onDoubleClickTabListener != null) {
                onDoubleClickTabListener.onDoubleClickTab(tab, position);
            }
        } else if (onClickTabListener != null) {
            onClickTabListener.onClickTab(tab, position);
        } else if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    public void setOnClickTabListener(OnClickTabListener onClickTabListener) {
        this.onClickTabListener = onClickTabListener;
    }

    public void setOnDoubleClickTabListener(OnDoubleClickTabListener onDoubleClickTabListener) {
        this.onDoubleClickTabListener = onDoubleClickTabListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the pager has more pages than there are tabs, currentPosition can pass the last
        // child; then no line is drawn.
        if (pager == null || getChildCount() == 0 || currentPosition >= getChildCount()) {
            return;
        }
        // The line runs from the current tab towards the next one by the scroll offset.
        View tab = getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // With the tab at 0..100 px, the next tab at 100..250 px and offset 0.5, the line runs
        // from 50 to 175.
        if (currentOffset > 0 && currentPosition + 1 < getChildCount()) {
            View next = getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The line fills the bottom indicatorHeight px of the strip and is drawn in onDraw, before
        // the children.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    /**
     * Setting this listener replaces the default page switch for single taps.
     */
    public interface OnClickTabListener {
        void onClickTab(View view, int position);
    }

    public interface OnDoubleClickTabListener {
        void onDoubleClickTab(View view, int position);
    }
}
