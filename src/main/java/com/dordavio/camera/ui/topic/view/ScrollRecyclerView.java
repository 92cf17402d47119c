package com.dordavio.camera.ui.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets horizontal swipes drive this list when it sits inside another scrolling parent.
 */
public class ScrollRecyclerView extends RecyclerView {
    private float lastX;
    private float lastY;

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isInterceptEvent = super.onInterceptTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Up is never intercepted, so taps still reach the children.
                isInterceptEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - lastX);
                float dy = Math.abs(event.getY() - lastY);
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement counts as horizontal when it passes the touch slop and dx is at least
                // dy, measured from the down point. Such a move is intercepted, and the parent is
                // told not to take the gesture.
                if ((dx > touchSlop || dy > touchSlop) && (dx >= dy)) {
                    requestDisallowInterceptTouchEvent(true);
                    isInterceptEvent = true;
                }
                break;
        }
        return isInterceptEvent;
    }
}
