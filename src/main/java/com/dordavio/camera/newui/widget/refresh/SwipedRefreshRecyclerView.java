/*
 * Wraps a RecyclerView in a pull-to-refresh layout and adds load-more at the end of the list, a
 * back-to-top button, header and footer views laid over the list, and full-size empty or
 * network-error views. A pull-down gesture or autoRefresh goes through onRefreshListener to the
 * PullDownRefreshListener, and scrolling to the last item calls the PullUpLoadListener. Both paths
 * set the pulling flags through setRefreshState, which blocks new loads until stopRefreshing
 * clears them. Headers and the bottom footer are sibling views of the list, and the list's padding
 * grows to leave room for them. While attached, a bus subscription to network error events stops
 * refreshing and may show the error view.
 */
package com.dordavio.camera.newui.widget.refresh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.newnet.response.Exceptions;
import com.dordavio.camera.newui.widget.FooterView;
import com.dordavio.camera.newui.widget.recyclerview.RecyclerViewLinearDivider;
import com.dordavio.camera.newui.widget.recyclerview.UniversalHFRecyclerView;
import com.dordavio.camera.newui.widget.refresh.swiperefreshlayout.CircleImageView;
import com.dordavio.camera.newui.widget.refresh.swiperefreshlayout.SwipeRefreshLayout;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.NetExceptionEvent;
import com.dordavio.camera.ui.view.NewEmptyView;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.Logger;

import imageloader.ImageLoader;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SwipedRefreshRecyclerView extends SwipeRefreshLayout {
    /**
     * Row limit for the back-to-top button: it smooth-scrolls only when the first visible position
     * is within 16 for a linear list or 16 × spanCount for a grid, and jumps otherwise; with 3
     * spans, position 40 (≤ 48) smooth-scrolls and position 60 jumps.
     */
    private static final int SMOOTH_SCROLL_LIMIT = 16;
    /**
     * Minimum time in milliseconds that the refresh indicator stays up after a pull-down starts,
     * used by stopRefreshing.
     */
    private static final int LOADING_TIME = 400;
    /**
     * Touch slop in pixels. Because y is updated on every move event, the finger must travel more
     * than this between two consecutive move events to hide or show the sticky header.
     */
    private final int SLOP;
    private final long ANIM_DURATION = 150;

    private UniversalHFRecyclerView universalHFRecyclerView;

    /**
     * Written only by setRefreshState; isPulling is true while either a pull-down refresh or a
     * pull-up load is running.
     */
    public boolean isPullingDown = false;
    public boolean isPullingUp = false;
    public boolean isPulling = false;
    /**
     * Whether a pull-up load shows the loading footer (through loadingMore) or only sets the
     * pulling state.
     */
    private boolean needPullingUpAnim = true;
    /**
     * Whether the pull-down gesture is allowed; it is combined with !isPulling in setRefreshState.
     */
    private boolean needPullDown = true;
    /**
     * Turned on by setPullUpLoadListener; together with more it gates load-more on scroll.
     */
    private boolean needPullUp = false;
    /**
     * Whether further pages exist; set by setMore and checked before onPullUp is called.
     */
    private boolean more = false;
    private boolean showBackTopIcon = true;
    /**
     * When set and exactly one header is added, that header slides out on upward drags and back in
     * on downward drags in dispatchTouchEvent.
     */
    private boolean stickyHeader = false;

    private View emptyView;

    private ImageButton backToTopBtn;
    private FrameLayout.LayoutParams backTopLp;

    private PullDownRefreshListener pullDownRefreshListener;
    private PullUpLoadListener pullUpLoadListener;
    private OnRefreshListener onRefreshListener;

    private NewEmptyView netErrView;
    private List<View> headerViews;
    private View footerView;
    private FooterView mFooterView;

    /**
     * Last touch Y seen by dispatchTouchEvent, used to measure movement between events.
     */
    private float y;
    /**
     * Set when a pull-down refresh starts; stopRefreshing measures the elapsed time from here,
     * including after a load-more.
     */
    private long taskStartTime;
    private long taskStopTime;

    public SwipedRefreshRecyclerView(Context context) {
        super(context);
        // The slop comes from the application context rather than the view's context.
        SLOP = ViewConfiguration.get(App.getInstance()).getScaledTouchSlop();
        init(context);
    }

    public SwipedRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SLOP = ViewConfiguration.get(App.getInstance()).getScaledTouchSlop();
        init(context);
    }

    /**
     * Adds the list first and the back-to-top button second as children of this layout, then
     * places the loading footer inside the list and wires the refresh and scroll listeners.
     */
    private void init(Context context) {
        setColorSchemeResources(R.color.primary_color);

        universalHFRecyclerView = new UniversalHFRecyclerView(context);
        // 列表高度为 WRAP_CONTENT，头部和底部视图靠增加列表的 padding 让出空间。
        universalHFRecyclerView.setClipToPadding(false);//避免过度滚动同时对RecyclerView设置padding属性导致item默认挡在padding区域,使得过度滚动显示异常
        universalHFRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);//设置不回弹
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(universalHFRecyclerView, lp);

        backToTopBtn = new ImageButton(getContext());
        backToTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (universalHFRecyclerView == null) return;

                // Smooth scrolling is used only for short distances; past the limit the list jumps
                // straight to position 0.
                if (universalHFRecyclerView.getLinearLayoutManager() != null && universalHFRecyclerView.getLinearLayoutManager().findFirstVisibleItemPosition() <= SMOOTH_SCROLL_LIMIT) {
                    universalHFRecyclerView.smoothScrollToPosition(0);
                } else if (universalHFRecyclerView.getGridLayoutManager() != null && universalHFRecyclerView.getGridLayoutManager().findFirstVisibleItemPosition() <= SMOOTH_SCROLL_LIMIT * universalHFRecyclerView.getGridLayoutManager().getSpanCount()) {
                    universalHFRecyclerView.smoothScrollToPosition(0);
                } else {
                    universalHFRecyclerView.scrollToPosition(0);
                }
            }
        });
        // Margins stay zero here; onSizeChanged moves the button near the bottom-right corner once
        // the size is known.
        backTopLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        backToTopBtn.setImageResource(R.drawable.btn_ico_back);
        backToTopBtn.setBackgroundColor(Color.TRANSPARENT);
        backToTopBtn.setVisibility(View.GONE);
        addView(backToTopBtn, backTopLp);

        // A single footer inside the list is reused for both the loading and the no-more state,
        // hidden until one of them is needed.
        mFooterView = new FooterView(getContext());
        mFooterView.setVisibility(GONE);
        universalHFRecyclerView.addFooter(mFooterView);

        onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while any load runs. Records the start time and sets the pull-down state
                // before calling the listener, so a second trigger (gesture or autoRefresh) is
                // rejected. With no listener set, nothing is started.
                if (!isPulling && pullDownRefreshListener != null) {
                    taskStartTime = System.currentTimeMillis();
                    setRefreshState(true, false);
                    pullDownRefreshListener.onPullDown();
                }
            }
        };
        this.setOnRefreshListener(onRefreshListener);

        universalHFRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Load-more fires when the last visible position is the last item: with 20 items,
                // a last visible position of 19 gives 19 + 1 ≥ 20.
                if (needPullUp && more && !isPulling && pullUpLoadListener != null && view.getAdapter() != null
                        && ((universalHFRecyclerView.getLinearLayoutManager() != null && universalHFRecyclerView.getLinearLayoutManager().findLastVisibleItemPosition() + 1 >= view.getAdapter().getItemCount()) || (universalHFRecyclerView.getGridLayoutManager() != null && universalHFRecyclerView.getGridLayoutManager().findLastVisibleItemPosition() + 1 >= view.getAdapter().getItemCount()))
                ) {
                    // The pull-up state is set with or without the animation, so later scroll
                    // events at the end do not call onPullUp again until the load stops.
                    if (needPullingUpAnim) loadingMore();
                    else setRefreshState(false, true);
                    pullUpLoadListener.onPullUp();
                }

                // The button shows once the last visible position exceeds the number of views the
                // layout manager has attached; with 8 views on screen and last visible position 9,
                // it appears. When showBackTopIcon is false, the else branch hides it.
                if (showBackTopIcon && universalHFRecyclerView.getLinearLayoutManager() != null && universalHFRecyclerView.getLinearLayoutManager().findLastVisibleItemPosition() > universalHFRecyclerView.getLinearLayoutManager().getChildCount()) {
                    if (!backToTopBtn.isShown()) {
                        backToTopBtn.setVisibility(View.VISIBLE);
                    }
                } else if (showBackTopIcon && universalHFRecyclerView.getGridLayoutManager() != null && universalHFRecyclerView.getGridLayoutManager().findFirstVisibleItemPosition() > universalHFRecyclerView.getLinearLayoutManager().getChildCount()) {
                    if (!backToTopBtn.isShown()) {
                        backToTopBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (backToTopBtn.isShown()) {
                        backToTopBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the user drags and resumed when scrolling stops;
                // the settling state leaves it as it is. The context is cast to Activity, so this
                // view must be created with an Activity context.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.resume((Activity) getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.pause((Activity) getContext());
                    default:
                        break;
                }
            }
        });
        // Created last in init; dispatchTouchEvent checks it for null before use.
        headerViews = new ArrayList<>();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the case of a sticky single header is handled here; every event is then passed on
        // to the parent class unchanged. A negative header Y marks the header as hidden.
        if (stickyHeader && headerViews != null && headerViews.size() == 1) {
            View headerView = headerViews.get(0);
            if (headerView != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Upward drag: the header hides unless the list is already at its bottom.
                        // Downward drag: it shows unless the list is at its top, where ACTION_UP
                        // restores it instead.
                        if (y - ev.getY() > SLOP && headerView.getY() >= 0 && !isReachToRecyclerViewBottom()) {// to hide
                            headerView.animate().translationY(-headerView.getHeight()).setDuration(ANIM_DURATION).start();
                            headerView.setY(-headerView.getHeight());
                        } else if (y - ev.getY() < -SLOP && headerView.getY() < 0 && !isReachToRecyclerViewTop()) {// to show
                            headerView.animate().translationY(0).setDuration(ANIM_DURATION).start();
                            headerView.setY(0);
                        }
                        y = ev.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isReachToRecyclerViewTop() && headerView.getY() < 0) {// to show
                            headerView.animate().translationY(0).setDuration(ANIM_DURATION).start();
                            headerView.setY(0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 判断列表是否滑动到顶部
     */
    private boolean isReachToRecyclerViewTop() {
        // A first completely visible position of 0, or -1 (RecyclerView.NO_POSITION, when no item
        // is fully visible, for example on an empty list), counts as the top.
        if (universalHFRecyclerView != null
                && ((universalHFRecyclerView.getLinearLayoutManager() != null
                && universalHFRecyclerView.getLinearLayoutManager().findFirstCompletelyVisibleItemPosition() <= 0)
                || (universalHFRecyclerView.getGridLayoutManager() != null && universalHFRecyclerView.getGridLayoutManager().findFirstCompletelyVisibleItemPosition() <= 0))) {
            return true;
        }
        return false;
    }

    /**
     * 判读列表是否滑动到底部
     */
    private boolean isReachToRecyclerViewBottom() {
        // For a linear list, the last completely visible position at or past itemCount - 1 counts
        // as the bottom; an empty list gives -1 ≥ -1 and counts too.
        if (universalHFRecyclerView != null
                && ((universalHFRecyclerView.getLinearLayoutManager() != null
                && universalHFRecyclerView.getLinearLayoutManager().findLastCompletelyVisibleItemPosition() >= (universalHFRecyclerView.getLinearLayoutManager().getItemCount() - 1))
                || (universalHFRecyclerView.getGridLayoutManager() != null
                && universalHFRecyclerView.getGridLayoutManager().findLastCompletelyVisibleItemPosition() >= (universalHFRecyclerView.getLinearLayoutManager().getItemCount() - 1)))) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the view the list footer shows in its loading state.
     */
    public void setLoadingMoreView(View loadingMoreView) {
        mFooterView.setCustomLoadingView(loadingMoreView);
    }

    /**
     * Replaces the view the list footer shows in its no-more state.
     */
    public void setNoMoreView(View noMoreView) {
        mFooterView.setCustomNoMoreView(noMoreView);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        universalHFRecyclerView.setAdapter(adapter);
    }

    public void setRecyclerViewDivider(int dividerSize, int dividerColor) {
        setRecyclerViewDivider(dividerSize, dividerColor, false);
    }

    /**
     * With needPadding, dividerSize is also passed as the divider's last argument; otherwise 0 is
     * passed.
     */
    public void setRecyclerViewDivider(int dividerSize, int dividerColor, boolean needPadding) {
        RecyclerViewLinearDivider divider = new RecyclerViewLinearDivider(getContext(), RecyclerView.VERTICAL, dividerSize, dividerColor, needPadding ? dividerSize : 0);
        universalHFRecyclerView.addItemDecoration(divider);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        // Nested scrolling from the list is refused while refreshing, so it does not start a new
        // pull gesture on this layout.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places the button's top-left corner 77dp above the bottom edge and 85dp left of the
        // right edge; this is recomputed on every size change.
        backTopLp.topMargin = getMeasuredHeight() - DisplayUtil.dip2px(77);
        backTopLp.leftMargin = getMeasuredWidth() - DisplayUtil.dip2px(85);
        backToTopBtn.requestLayout();
        backToTopBtn.invalidate();
    }

    public void autoRefresh() {
        // Returns while any load runs. setRefreshing is posted to run later, but onRefresh runs at
        // once and sets the pulling state.
        if (isPulling) return;
        if (onRefreshListener != null) {
            post(() -> setRefreshing(true));
            onRefreshListener.onRefresh();
        }
    }

    public void stopRefreshing() {
        // Also ends a pull-up load by hiding the list footer, so one call stops either kind of
        // load.
        if (universalHFRecyclerView.getAdapter() != null) {
            stopLoadingMore();
        }
        taskStopTime = System.currentTimeMillis();
        long elapsedTime = taskStopTime - taskStartTime;
        // Keeps the indicator up for at least LOADING_TIME: a stop after 150 ms is delayed by 250
        // ms. An elapsed time that is negative or at least 400 ms is posted with no delay.
        if (elapsedTime >= 0 && elapsedTime < LOADING_TIME) {
            postDelayed(stopRefreshRunnable, LOADING_TIME - elapsedTime);
        } else {
            post(stopRefreshRunnable);
        }
    }

    /**
     * Clears the indicator and both pulling flags, which also re-enables the pull-down gesture
     * when needPullDown is set.
     */
    private Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
            setRefreshState(false, false);
        }
    };

    /**
     * Returns while any load runs; otherwise sets the pull-up state and shows the list footer in
     * its loading state. The footer is given the list each time before its type changes.
     */
    public void loadingMore() {
        if (isPulling) return;
        setRefreshState(false, true);
        mFooterView.setRecyclerView(universalHFRecyclerView);
        mFooterView.setType(FooterView.Type.LOADING_MORE);
        mFooterView.setVisibility(VISIBLE);
    }

    private void stopLoadingMore() {
        mFooterView.setVisibility(GONE);
    }

    /**
     * Stops any refresh before enabling or disabling the gesture; the delayed stop later calls
     * setRefreshState, which applies needPullDown again.
     */
    public void setNeedPullDown(boolean needPullDown) {
        this.needPullDown = needPullDown;
        stopRefreshing();
        setEnabled(needPullDown);
    }

    public void setMore(boolean more) {
        // Setting false with pull-up on switches the footer to the no-more state and clears the
        // pulling flags. Setting true does not hide the footer; stopRefreshing does that.
        this.more = more;
        if (needPullUp && !more) noMore();
    }

    public void noMore() {
        setRefreshState(false, false);
        mFooterView.setRecyclerView(universalHFRecyclerView);
        mFooterView.setType(FooterView.Type.NO_MORE);
        mFooterView.setVisibility(VISIBLE);
    }

    /**
     * Flags are combined without short-circuiting, with the same result. Example: needPullDown
     * true and pullingUp true → disabled, so a pull-down cannot start during a load-more.
     */
    private void setRefreshState(boolean pullingDown, boolean pullingUp) {
        this.isPullingDown = pullingDown;
        this.isPullingUp = pullingUp;
        isPulling = isPullingDown | isPullingUp;
        setEnabled(needPullDown & !isPulling);
    }

    public UniversalHFRecyclerView getRecyclerView() {
        return universalHFRecyclerView;
    }

    /**
     * 设置下拉刷新监听
     *
     * @param pullDownRefreshListener 下拉刷新监听
     */
    public void setPullDownRefreshListener(PullDownRefreshListener pullDownRefreshListener) {
        this.pullDownRefreshListener = pullDownRefreshListener;
    }

    /**
     * 设置上拉加载监听
     *
     * @param pullUpLoadListener 上拉加载监听
     */
    public void setPullUpLoadListener(PullUpLoadListener pullUpLoadListener) {
        // Registering a listener turns pull-up on; setNeedPullUp(false) can turn it off again
        // afterwards.
        needPullUp = true;
        this.pullUpLoadListener = pullUpLoadListener;
    }

    /**
     * 设置是否展示上拉时的 loading动画
     *
     * @param needPullingUpAnim
     */
    public void setNeedPullingUpAnim(boolean needPullingUpAnim) {
        this.needPullingUpAnim = needPullingUpAnim;
    }

    public void showBackTopIcon(boolean showBackTopIcon) {
        this.showBackTopIcon = showBackTopIcon;
    }

    public ImageButton getBackToTopBtn() {
        return backToTopBtn;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void showEmptyView() {
        showFillView(emptyView);
    }

    public void hideEmptyView() {
        // Hides both fill views, so the list comes back after either the error view or the empty
        // view was shown.
        hideFillView(netErrView);
        hideFillView(emptyView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach. Each event stops refreshing; for the four
        // listed kinds, the error view is requested only when an adapter is set and has no items.
        registerRxBus(NetExceptionEvent.class, netExceptionEvent -> {
            stopRefreshing();
            if (netExceptionEvent.getEvent() == Exceptions.NET_NOT_AVAILABLE || netExceptionEvent.getEvent() == Exceptions.TIME_OUT || netExceptionEvent.getEvent() == Exceptions.NOT_FOUND || netExceptionEvent.getEvent() == Exceptions.SERVICE_ERR) {
                //网络错误
                if (universalHFRecyclerView.getAdapter() != null && universalHFRecyclerView.getAdapter().getItemCount() <= 0) {
                    showNetErrView();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterRxBus();
    }

    /**
     * The subscription is stored under this view, so unregisterRxBus removes it; errors from the
     * stream are logged with the class name instead of being thrown.
     */
    protected <T> void registerRxBus(Class<T> typeClass, Consumer<T> consumer) {
        RxBus.getInstance().addSubscription(this,
                RxBus.getInstance().doSubscribe(typeClass, consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(getClass().getName() + " registerRxBus", throwable.toString());
                    }
                }));
    }

    public void unregisterRxBus() {
        RxBus.getInstance().unSubscribe(this);
    }

    public void showNetErrView() {
        // Skipped while the empty view is visible or the list already has items; both checks need
        // a layout manager.
        if (universalHFRecyclerView.getLayoutManager() != null && ((emptyView != null && emptyView.isShown()) || universalHFRecyclerView.getLayoutManager().getItemCount() >= 1)) {
            return;
        }
        // Built once, on first need; tapping it starts a refresh through autoRefresh.
        if (netErrView == null) {
            netErrView = NewEmptyView.getNoConnection((Activity) getContext());
            netErrView.setClickListener(view -> autoRefresh());
        }
        showFillView(netErrView);
    }

    /**
     * Accepts only a view with no parent or already added here. On first use, its top margin
     * equals the list's top padding, so it sits below any headers. All other children, apart from
     * headers and the refresh circle (CircleImageView), are then hidden, including the list and
     * the back-to-top button.
     */
    private void showFillView(View fillView) {
        if (fillView != null) {
            if (fillView.getParent() != null && fillView.getParent() != this) {
                Logger.e("SwipedRefreshRecyclerViewErr", "The fillView already attached to a parent !!");
                return;
            }
            if (fillView.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = universalHFRecyclerView.getPaddingTop();
                addView(fillView, lp);
            }
            fillView.setVisibility(View.VISIBLE);

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((child != null && child != fillView) && !headerViews.contains(child) && !(child instanceof CircleImageView)) {
                    if (stickyHeader && headerViews.contains(child)) {
                        return;
                    }
                    child.setVisibility(GONE);
                }
            }
        } else {
            Logger.e("SwipedRefreshRecyclerViewErr", "The fillView is null !! --1");
        }
    }

    private void hideFillView(View fillView) {
        if (fillView != null) {
            // isShown is also false when an ancestor is hidden, and in that case nothing is
            // restored.
            if (!fillView.isShown()) {
                return;
            }
            fillView.setVisibility(View.GONE);

            // Only headers and the list are made visible again; other children hidden by
            // showFillView, such as the back-to-top button, stay as they are until something else
            // shows them.
            if (!headerViews.isEmpty()) {
                for (View view : headerViews) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (universalHFRecyclerView != null) {
                universalHFRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.e("SwipedRefreshRecyclerViewErr", "The fillView is null !! --2");
        }
    }


    public void setStickyHeader(boolean stickyHeader) {
        this.stickyHeader = stickyHeader;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setNeedPullUp(boolean needPullUp) {
        this.needPullUp = needPullUp;
    }

    /**
     * Counts the list's attached child views, not adapter items.
     */
    public boolean isEmpty() {
        return universalHFRecyclerView.getChildCount() <= 0;
    }

    public void addLayoutHeader(@LayoutRes int headerViewId, int headHeightDp) {
        // Inflated with no root, so the layout's own root size is ignored; addLayoutHeader sets
        // the size.
        View headerView = inflate(getContext(), headerViewId, null);
        addLayoutHeader(headerView, headHeightDp);
    }

    public void addLayoutHeader(View headerView, int headHeightDp) {
        addLayoutHeader(headerView, headHeightDp, 0, 0, 0, 0);
    }

    /**
     * Rejects null, duplicates and views owned by another parent. Everything added earlier is
     * pushed down by height + top + bottom margin: height 48dp and top margin 8dp add 56dp to the
     * list's top padding and to the top margin of earlier headers and fill views. Each new header
     * therefore sits above the ones added before it. A height of 0 or less shifts nothing.
     */
    public void addLayoutHeader(View headerView, int headHeightDp, int leftMarginDp, int topMarginDp, int rightMarginDp, int bottomMarginDp) {
        if (headerView != null) {
            if (headerViews.contains(headerView)) {
                Logger.e("SwipedRefreshRecyclerViewErr", "The headerView has already been added !!");
                return;
            }

            if (headerView.getParent() != null && headerView.getParent() != this) {
                Logger.e("SwipedRefreshRecyclerViewErr", "The headerView already attached to a parent !!");
                return;
            }

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && !(child instanceof CircleImageView)) {
                    if (child == universalHFRecyclerView) {
                        child.setPadding(0, headHeightDp <= 0 ? child.getPaddingTop() : child.getPaddingTop() + DisplayUtil.dip2px(headHeightDp + topMarginDp + bottomMarginDp), 0, child.getPaddingBottom());
                    } else if (child != backToTopBtn) {
                        // Every such child is expected to hold FrameLayout.LayoutParams, as
                        // children added by this class do.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
                        int left = lp.leftMargin;
                        int top = headHeightDp > 0 ? lp.topMargin + DisplayUtil.dip2px(headHeightDp + topMarginDp + bottomMarginDp) : lp.topMargin;
                        int right = lp.rightMargin;
                        int bottom = lp.bottomMargin;
                        lp.setMargins(left, top, right, bottom);
                        child.requestLayout();
                    }
                }
            }

            if (headerView.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headHeightDp <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : DisplayUtil.dip2px(headHeightDp));
                lp.leftMargin = DisplayUtil.dip2px(leftMarginDp);
                lp.topMargin = DisplayUtil.dip2px(topMarginDp);
                lp.rightMargin = DisplayUtil.dip2px(rightMarginDp);
                lp.bottomMargin = DisplayUtil.dip2px(bottomMarginDp);
                addView(headerView, lp);
                headerViews.add(headerView);
            }
            headerView.setVisibility(VISIBLE);
        } else {
            Logger.e("SwipedRefreshRecyclerViewErr", "The headerView is null !!");
        }
    }

    /**
     * 设置列表的顶部padding
     *
     * @param padding dip
     */
    public void setListTopPadding(int padding) {
        if (universalHFRecyclerView != null) {
            universalHFRecyclerView.setPadding(0, padding <= 0 ? universalHFRecyclerView.getPaddingTop() : universalHFRecyclerView.getPaddingTop() + DisplayUtil.dip2px(padding), 0, universalHFRecyclerView.getPaddingBottom());
        }
    }

    /**
     * The footer is pinned to the bottom and raised by 2dp of elevation on Lollipop and later so
     * it draws over the list. A new footer replaces the previous one. Passing the same one again
     * only makes it visible and resets the padding.
     */
    public void setLayoutFooter(View footerView, int footViewHeightDp) {
        if (footerView != null) {
            if (footerView.getParent() == null || footerView.getParent() == this) {
                if (footerView.getParent() == null) {
                    if (this.footerView != null) {
                        removeView(this.footerView);
                    }

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, footViewHeightDp <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : DisplayUtil.dip2px(footViewHeightDp));
                    lp.gravity = Gravity.BOTTOM;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        footerView.setElevation(DisplayUtil.dip2px(2));
                    }

                    addView(footerView, lp);
                    this.footerView = footerView;
                }
                footerView.setVisibility(VISIBLE);
                if (universalHFRecyclerView != null) {
                    // The list's bottom padding is replaced, not added to, with the footer height,
                    // so the last items can scroll above the footer.
                    universalHFRecyclerView.setPadding(0, universalHFRecyclerView.getPaddingTop(), 0, footViewHeightDp <= 0 ? 0 : DisplayUtil.dip2px(footViewHeightDp));
                }
            } else {
                Logger.e("SwipedRefreshRecyclerViewErr", "The footerView already attached to a parent !!");
            }
        } else {
            Logger.e("SwipedRefreshRecyclerViewErr", "The footerView is null !!");
        }
    }

    /**
     * Removes the footer and clears the list's bottom padding; the footerView field keeps its
     * value afterwards.
     */
    public void clearLayoutFooter() {
        if (footerView != null) {
            removeView(footerView);
            if (universalHFRecyclerView != null) {
                universalHFRecyclerView.setPadding(0, universalHFRecyclerView.getPaddingTop(), 0, 0);
            }
        } else {
            Logger.e("SwipedRefreshRecyclerViewErr", "No Footer");
        }
    }
}
