package com.dordavio.camera.newui.widget.refresh.swiperefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The app's pull-to-refresh container. Unlike the androidx one it is a FrameLayout, so besides the
 * scrolling list it can hold headers, footers and overlay views laid out with
 * FrameLayout.LayoutParams.
 * <p>
 * Pulling down a nested-scrolling child (a RecyclerView) that is already at its top drags a round
 * spinner down from the top edge; released past SPINNER_END_DP it stays there spinning and calls
 * OnRefreshListener, otherwise it goes back up. setRefreshing(false) hides it.
 */
public class SwipeRefreshLayout extends FrameLayout {

    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int SPINNER_END_DP = 64;
    /**
     * Finger travel is halved for the spinner, so it follows the finger with resistance.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 200;

    private final CircleImageView circleView;
    private final CircularProgressDrawable progress;
    private final int circleDiameter;
    private final int spinnerEnd;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float totalDrag;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circleDiameter = (int) (CIRCLE_DIAMETER_DP * density);
        spinnerEnd = (int) (SPINNER_END_DP * density);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        circleView = new CircleImageView(context, Color.WHITE);
        circleView.setImageDrawable(progress);
        circleView.setVisibility(GONE);
        addView(circleView, new LayoutParams(circleDiameter, circleDiameter, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        hideSpinnerNow();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        progress.setColorSchemeColors(colors);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the spinning state from code; the listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            circleView.setVisibility(VISIBLE);
            progress.setArrowEnabled(false);
            progress.setStartEndTrim(0f, 0.8f);
            progress.start();
            circleView.animate().translationY(spinnerEnd - circleDiameter).setDuration(ANIM_DURATION).withEndAction(null).start();
        } else {
            progress.stop();
            animateSpinnerAway();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        return isEnabled() && !refreshing && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        totalDrag = 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While the spinner is out, scrolling back up first pulls it in.
        if (dy > 0 && totalDrag > 0) {
            int used = (int) Math.min(dy, totalDrag);
            totalDrag -= used;
            consumed[1] = used;
            moveSpinner();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Downward drag the list could not use because it is at its top.
        if (dyUnconsumed < 0 && isEnabled() && !refreshing && !target.canScrollVertically(-1)) {
            totalDrag -= dyUnconsumed;
            moveSpinner();
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (totalDrag > 0) {
            if (totalDrag * DRAG_RATE > spinnerEnd && isEnabled()) {
                setRefreshing(true);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            } else {
                animateSpinnerAway();
            }
        }
        totalDrag = 0;
    }

    private void moveSpinner() {
        float offset = Math.min(totalDrag * DRAG_RATE, spinnerEnd * 1.5f);
        float ratio = Math.min(1f, offset / spinnerEnd);
        circleView.animate().cancel();
        circleView.setVisibility(VISIBLE);
        circleView.setTranslationY(offset - circleDiameter);
        progress.setArrowEnabled(true);
        progress.setArrowScale(ratio);
        progress.setStartEndTrim(0f, 0.8f * ratio);
        progress.setProgressRotation(offset / (spinnerEnd * 1.5f));
    }

    private void animateSpinnerAway() {
        circleView.animate().translationY(-circleDiameter).setDuration(ANIM_DURATION).withEndAction(this::hideSpinnerNow).start();
    }

    private void hideSpinnerNow() {
        circleView.setTranslationY(-circleDiameter);
        circleView.setVisibility(GONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Pull-down-to-refresh callback of list containers built on this layout.
     */
    public interface PullDownRefreshListener {
        void onPullDown();
    }

    /**
     * Load-more callback of list containers built on this layout, fired near the list end.
     */
    public interface PullUpLoadListener {
        void onPullUp();
    }
}
