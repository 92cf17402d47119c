package com.dordavio.camera.ui.aliyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around the video being cropped. It reports its size changes, and turns drags on it into
 * scroll distances (and taps into onVideoSingleTapUp) so the screen can pan the video inside the
 * frame.
 */
public class VideoTrimFrameLayout extends FrameLayout implements SizeChangedNotifier {

    private final GestureDetector gestureDetector;
    private Listener sizeListener;
    private OnVideoScrollCallBack scrollCallBack;

    public VideoTrimFrameLayout(Context context) {
        this(context, null);
    }

    public VideoTrimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollCallBack != null) {
                    scrollCallBack.onVideoScroll(distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (scrollCallBack != null) {
                    scrollCallBack.onVideoSingleTapUp();
                }
                return true;
            }
        });
    }

    @Override
    public void setOnSizeChangedListener(Listener listener) {
        sizeListener = listener;
    }

    public void setOnScrollCallBack(OnVideoScrollCallBack callBack) {
        scrollCallBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps scrolling parents from taking the drag while the video is being moved.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestureDetector.onTouchEvent(event);
    }

    public interface OnVideoScrollCallBack {
        /**
         * Distances since the last call, in px, positive when the finger moves left or up.
         */
        void onVideoScroll(float distanceX, float distanceY);

        void onVideoSingleTapUp();
    }
}
