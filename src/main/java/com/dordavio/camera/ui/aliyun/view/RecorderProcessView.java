/*
 * Touch gestures and ring drawing share state: a delayed runnable sets longPressed, start() runs a
 * ValueAnimator that writes progress, and onDraw turns progress into a sweep angle. Releasing
 * after a long press resets progress to 0, while a plain tap leaves the ring as it is. The touch
 * code never calls start(), so holding the button alone does not fill the ring.
 */
package com.dordavio.camera.ui.aliyun.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

/**
 * Hold-to-record button with a progress ring. A short tap reports onClick; holding past the
 * long-press timeout reports onLongClick, releasing then reports onLongClickUp. After start() the
 * ring fills over MAX_DURATION ms; when full, onFinish is reported and the ring stops.
 */
public class RecorderProcessView extends View {

    /**
     * Ring duration, matching the 61 s longest take of the recorder screen.
     */
    private static final long MAX_DURATION = 61000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnProgressTouchListener listener;
    private ValueAnimator animator;
    /**
     * Fraction from 0 to 1; onDraw multiplies it by 360, so 0.25 sweeps 90 degrees, a quarter ring
     * from the top.
     */
    private float progress;
    /**
     * Set only by the longPress runnable; on release it decides between a tap and the end of a
     * held press.
     */
    private boolean longPressed;

    /**
     * Posted on ACTION_DOWN and removed on UP, CANCEL or detach, so it runs only while the finger
     * stays down past the timeout.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (listener != null) {
                listener.onLongClick(RecorderProcessView.this);
            }
        }
    };

    public RecorderProcessView(Context context) {
        this(context, null);
    }

    public RecorderProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, for example 8 px at density 2; onDraw insets the oval by half of it so
        // the ring is not clipped at the view's edges.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF4A4A"));
    }

    public void setOnProgressTouchListener(OnProgressTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Starts filling the ring from empty.
     */
    public void start() {
        // Cancels any earlier run so only one animator writes progress at a time.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MAX_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
            // The last frame gives 1, which ends the animator and reports onFinish once; progress
            // stays at 1, so the ring stays full until a release after a long press resets it.
            if (progress >= 1f) {
                stopAnimation();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            // The field is cleared before cancel so a nested stopAnimation call finds nothing left
            // to cancel.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                // Returning true for DOWN is what makes the view receive the following UP and
                // CANCEL events.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removed first so a release before the timeout is never followed by a late
                // onLongClick.
                removeCallbacks(longPress);
                if (longPressed) {
                    // Releasing ends the take; the ring empties for the next one.
                    stopAnimation();
                    progress = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onLongClickUp(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onClick(this);
                }
                longPressed = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending long press and a running animator so neither reaches the listener after
        // the view leaves the window.
        removeCallbacks(longPress);
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        // The ring uses the shorter side and is centred: in a 200 by 120 view the square is 120
        // wide and shifted right by 40.
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(oval, ringPaint);
        // Starting at -90 degrees puts the start at 12 o'clock, and a positive sweep grows
        // clockwise.
        canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
    }

    public interface OnProgressTouchListener {
        void onClick(RecorderProcessView view);

        void onLongClick(RecorderProcessView view);

        void onLongClickUp(RecorderProcessView view);

        /**
         * The ring is full: the longest take has been reached.
         */
        void onFinish();
    }
}
