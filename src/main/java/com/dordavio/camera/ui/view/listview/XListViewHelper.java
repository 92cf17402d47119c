/*
 * Turns vertical finger movement into header height at the top of the list and footer bottom
 * padding at its end. On release it may start a refresh or a load callback, then animates the
 * pulled row back with a single shared Scroller. onTouchEvent resizes the header or footer from
 * raw Y deltas and returns true when the list must not scroll. computeScroll then steps the
 * animation, and scrollingHeader decides whether the Scroller's Y is a header height or a footer
 * padding. The refreshing and loading flags stop a second callback until stopRefresh or
 * stopLoadMore clears them.
 */
package com.dordavio.camera.ui.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Pull-to-refresh and pull-up-to-load logic shared by XListView and XExpandableListView. The
 * list forwards its touch events and computeScroll here, and takes its public calls from PullList.
 * <p>
 * Pulling down at the top stretches a header; released past the header's full height it starts
 * a refresh (onRefresh) and stays open until stopRefresh. Pulling up at the bottom, or tapping the
 * footer, starts a load (onLoadMore) until stopLoadMore; the footer exists only while loading is
 * enabled with setPullLoadEnable(true).
 */
public class XListViewHelper {

    /**
     * A list this helper serves: it hands over its helper and gets the screens' calls from here.
     */
    public interface PullList {
        /**
         * Every default method below goes through this, so an implementing list only has to create
         * one helper in its constructor and return it here.
         */
        XListViewHelper pullHelper();

        /**
         * With no listener the gestures still resize and animate the header and footer, but no
         * refresh or load is requested.
         */
        default void setXListViewListener(XListView.IXListViewListener listener) {
            pullHelper().listener = listener;
        }

        default void setPullRefreshEnable(boolean enable) {
            pullHelper().setPullRefreshEnable(enable);
        }

        default void setPullLoadEnable(boolean enable) {
            pullHelper().setPullLoadEnable(enable);
        }

        default void stopRefresh() {
            pullHelper().stopRefresh();
        }

        default void stopLoadMore() {
            pullHelper().stopLoadMore();
        }

        /**
         * The given text is prefixed with a fixed label and shown in the header's second text
         * line, under the hint.
         */
        default void setRefreshTime(String time) {
            pullHelper().header.time.setText("上次更新时间：" + time);
        }
    }

    /**
     * States shared by Header.setState and Footer.setState: idle, past the trigger distance so a
     * release would start work, and working.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    /**
     * Finger travel is divided by this, so the header follows the finger at a resisting pace.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Length in ms of the spring-back animations started by resetHeaderHeight and
     * resetFooterMargin.
     */
    private static final int SCROLL_DURATION = 400;

    private final ListView list;
    private final Header header;
    private final Footer footer;
    private final Scroller scroller;
    /**
     * Pull-up distance, in px, past which a release starts loading.
     */
    private final int pullLoadDelta;
    private XListView.IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * Tells computeScroll which view the running Scroller animation drives: true for header
     * height, false for footer padding.
     */
    private boolean scrollingHeader;
    /**
     * -1 means no gesture is being tracked; it is reset on up or cancel.
     */
    private float lastY = -1;

    XListViewHelper(ListView list) {
        this.list = list;
        Context context = list.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this is 100 px, so the footer padding must pass 100 px before a release
        // loads.
        pullLoadDelta = (int) (50 * density);
        scroller = new Scroller(context);
        header = new Header(context, (int) (60 * density));
        footer = new Footer(context, (int) (50 * density));
        footer.setOnClickListener(v -> startLoadMore());
        // As non-selectable rows the header is always position 0 and the footer the last position,
        // which the visibility checks in onTouchEvent rely on.
        list.addHeaderView(header, null, false);
        list.addFooterView(footer, null, false);
        // The footer starts hidden, matching pullLoadEnable's initial false.
        footer.setEnabledLoad(false);
    }

    void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Only the header's content is hidden; its height stays under this helper's control, and
        // the pullRefreshEnable checks stop new pulls.
        header.content.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setEnabledLoad(enable);
        if (enable) {
            // Enabling also puts the footer's hint back to its idle text.
            footer.setState(STATE_NORMAL);
        }
    }

    void stopRefresh() {
        // The header only closes when a refresh was running; clearing refreshing first makes
        // resetHeaderHeight aim for height 0.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
        header.setState(STATE_NORMAL);
    }

    void stopLoadMore() {
        // The footer's padding is not changed here, because resetFooterMargin already animated it
        // to 0 on release.
        loading = false;
        footer.setState(STATE_NORMAL);
    }

    /**
     * @return true when the event moved the header or footer and must not scroll the list
     */
    boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose DOWN never reached here seeds lastY from its first event, so that
        // event's dy is 0 rather than a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger while the header row is at the top and the list is
                // not scrolled. It starts only on a downward move, but once open it also follows
                // upward moves.
                if (pullRefreshEnable && list.getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || dy > 0) && isTopReached()) {
                    // A 90 px finger move changes the header height by 50 px.
                    updateHeaderHeight(dy / OFFSET_RADIO);
                    // Consuming the move stops the ListView from scrolling its rows at the same
                    // time.
                    return true;
                }
                if (pullLoadEnable && !loading && list.getLastVisiblePosition() == list.getCount() - 1
                        && (footer.getBottomMargin() > 0 || dy < 0)) {
                    // An upward move has negative dy, so the padding grows. The list is only
                    // blocked while padding remains; once it shrinks to 0 the list scrolls
                    // normally again.
                    updateFooterMargin(-dy / OFFSET_RADIO);
                    return footer.getBottomMargin() > 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next gesture starts fresh from its own first event.
                lastY = -1;
                if (list.getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header was released strictly taller than its
                    // content.
                    if (pullRefreshEnable && !refreshing && header.getVisibleHeight() > header.contentHeight) {
                        refreshing = true;
                        header.setState(STATE_LOADING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started: the header snaps to its content
                    // height while refreshing and to 0 otherwise.
                    resetHeaderHeight();
                }
                if (list.getLastVisiblePosition() == list.getCount() - 1) {
                    // With pullLoadDelta at 100 px, a release at 120 px of padding loads and one
                    // at 80 px just springs back.
                    if (pullLoadEnable && footer.getBottomMargin() > pullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterMargin();
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isTopReached() {
        View first = list.getChildAt(0);
        // An empty list counts as at the top; otherwise the first child must not be scrolled above
        // the top padding.
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    private void updateHeaderHeight(float delta) {
        header.setVisibleHeight((int) (header.getVisibleHeight() + delta));
        if (!refreshing) {
            // While refreshing the header keeps its loading text instead of switching between idle
            // and ready.
            header.setState(header.getVisibleHeight() > header.contentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps position 0, the header, in view as its height changes.
        list.setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisibleHeight();
        // While refreshing the header rests at its full height instead of closing.
        int finalHeight = refreshing && height >= header.contentHeight ? header.contentHeight : 0;
        // A header partly open during a refresh stays where it is: finalHeight equals height, so
        // the method returns without animating.
        if (refreshing && height < header.contentHeight && height > 0) {
            finalHeight = height;
        }
        if (height == finalHeight) {
            return;
        }
        scrollingHeader = true;
        // Example: refreshing, height 150 and content 120 animate from 150 by -30 to 120 over
        // SCROLL_DURATION.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        list.invalidate();
    }

    private void updateFooterMargin(float delta) {
        footer.setBottomMargin((int) (footer.getBottomMargin() + delta));
        if (!loading) {
            // The hint switches to ready once the padding passes pullLoadDelta, the same test the
            // release uses.
            footer.setState(footer.getBottomMargin() > pullLoadDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    private void resetFooterMargin() {
        int margin = footer.getBottomMargin();
        if (margin > 0) {
            // Starting this animation replaces any header animation still running on the shared
            // Scroller.
            scrollingHeader = false;
            scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            list.invalidate();
        }
    }

    private void startLoadMore() {
        // Repeated pulls or taps during a load, and taps while loading is disabled, do nothing.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footer.setState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    void computeScroll() {
        // computeScrollOffset is true while the animation runs; postInvalidate asks for another
        // frame, so this runs again until it ends.
        if (scroller.computeScrollOffset()) {
            if (scrollingHeader) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            list.postInvalidate();
        }
    }

    /**
     * Shared grey, centred, small text style for the header and footer hints.
     */
    private static TextView hintText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(13);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /**
     * Header whose own height is the pulled distance; its content sits at the bottom, so it is
     * revealed from the bottom up while pulling.
     */
    private static class Header extends LinearLayout {
        /**
         * The height of the content, and the visible height a release must pass to start a
         * refresh.
         */
        final int contentHeight;
        final LinearLayout content;
        final ProgressBar progress;
        final TextView hint;
        final TextView time;

        Header(Context context, int contentHeight) {
            super(context);
            this.contentHeight = contentHeight;
            // Bottom gravity keeps the content at the bottom edge as the header's own height
            // grows.
            setGravity(Gravity.BOTTOM);
            // Height 0 makes the header invisible until it is pulled.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            content.addView(progress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(contentHeight / 5, 0, 0, 0);
            hint = hintText(context);
            time = hintText(context);
            texts.addView(hint);
            texts.addView(time);
            content.addView(texts);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            hint.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新数据" : "正在加载...");
        }

        int getVisibleHeight() {
            // The row's layout height is the visible height that the pull and animation code reads
            // and writes.
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) getLayoutParams();
            // Clamped so an upward move or animation overshoot can never give a negative height.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }
    }

    /**
     * Footer row; pulling up past the last row grows its bottom padding.
     */
    private static class Footer extends LinearLayout {
        final LinearLayout content;
        final ProgressBar progress;
        final TextView hint;

        Footer(Context context, int height) {
            super(context);
            setOrientation(VERTICAL);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            content.addView(progress);
            hint = hintText(context);
            hint.setPadding(height / 5, 0, 0, 0);
            content.addView(hint);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        void setState(int state) {
            progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            hint.setText(state == STATE_NORMAL ? "查看更多" : state == STATE_READY ? "松开载入更多" : "正在加载...");
        }

        /**
         * Hides the row completely (zero height) while loading is disabled.
         */
        void setEnabledLoad(boolean enabled) {
            content.setVisibility(enabled ? VISIBLE : GONE);
            setClickable(enabled);
            if (!enabled) {
                setBottomMargin(0);
            }
        }

        int getBottomMargin() {
            // The padding works as the pulled distance: it grows the row below its fixed-height
            // content.
            return getPaddingBottom();
        }

        void setBottomMargin(int margin) {
            // Also zeroes the other paddings; values below 0 are clamped to 0.
            setPadding(0, 0, 0, Math.max(0, margin));
        }
    }
}
