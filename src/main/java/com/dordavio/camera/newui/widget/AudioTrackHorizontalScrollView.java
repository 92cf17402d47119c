package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller for a music waveform. It reports every scroll change and, once the finger
 * is up and the fling has settled, one onScrollStop so the caller can seek to the final offset.
 */
public class AudioTrackHorizontalScrollView extends HorizontalScrollView {

    /**
     * How often the settle check compares scroll positions, in ms.
     */
    private static final int STOP_CHECK_DELAY = 100;

    private ScrollViewListener scrollViewListener;
    private int lastCheckedX = -1;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            // Unchanged since the last check means the fling is over.
            if (getScrollX() == lastCheckedX) {
                lastCheckedX = -1;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollStop();
                }
            } else {
                lastCheckedX = getScrollX();
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public AudioTrackHorizontalScrollView(Context context) {
        super(context);
    }

    public AudioTrackHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(stopCheck);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastCheckedX = getScrollX();
            postDelayed(stopCheck, STOP_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(stopCheck);
    }

    public interface ScrollViewListener {
        void onScrollChanged(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrollStop();
    }
}
