package com.dordavio.camera.ui.aliyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim range bar laid over the video frame strip. Two handles mark the start and end of the kept
 * range as percentages (0..100) of the clip; the part outside them is dimmed, and the two handles
 * can never come closer than the minimum gap. A thin line can show the playing position.
 */
public class VideoSliceSeekBar extends View {

    private static final int THUMB_WIDTH_DP = 12;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final RectF rect = new RectF();
    private final float thumbWidth;
    private float leftProgress;
    private float rightProgress = 100;
    private int minDiff;
    private boolean showFrameProgress;
    private float frameProgress;
    private int dragging = -1;
    private SeekBarChangeListener listener;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = THUMB_WIDTH_DP * density;
        thumbPaint.setColor(Color.WHITE);
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Smallest kept range, in percent of the clip.
     */
    public void setProgressMinDiff(int minDiff) {
        this.minDiff = Math.max(0, Math.min(100, minDiff));
    }

    /**
     * Moves the start handle; it stays at least the minimum gap before the end handle. The
     * listener is not called.
     */
    public void setLeftProgress(float progress) {
        leftProgress = Math.max(0, Math.min(progress, rightProgress - minDiff));
        invalidate();
    }

    public void setRightProgress(float progress) {
        rightProgress = Math.min(100, Math.max(progress, leftProgress + minDiff));
        invalidate();
    }

    public void showFrameProgress(boolean show) {
        showFrameProgress = show;
    }

    /**
     * Playing position as a share of the whole clip, 0..1.
     */
    public void setFrameProgress(float progress) {
        frameProgress = progress;
        invalidate();
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - 2 * thumbWidth);
    }

    /**
     * x of the inner edge of a handle: the start handle lies left of it, the end handle right.
     */
    private float xOf(float progress) {
        return thumbWidth + trackWidth() * progress / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float left = xOf(leftProgress);
        float right = xOf(rightProgress);
        canvas.drawRect(0, 0, left - thumbWidth, h, dimPaint);
        canvas.drawRect(right + thumbWidth, 0, getWidth(), h, dimPaint);
        float radius = thumbWidth / 3;
        rect.set(left - thumbWidth, 0, left, h);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
        rect.set(right, 0, right + thumbWidth, h);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
        // Top and bottom edges of the kept range.
        canvas.drawLine(left, 0, right, 0, linePaint);
        canvas.drawLine(left, h, right, h, linePaint);
        if (showFrameProgress) {
            float x = xOf(frameProgress * 100f);
            canvas.drawLine(x, 0, x, h, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken, if the touch is within two handle widths of it.
                float toLeft = Math.abs(x - (xOf(leftProgress) - thumbWidth / 2));
                float toRight = Math.abs(x - (xOf(rightProgress) + thumbWidth / 2));
                float nearest = Math.min(toLeft, toRight);
                if (nearest > thumbWidth * 2) {
                    return false;
                }
                dragging = toLeft <= toRight ? LEFT : RIGHT;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onSeekStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    return false;
                }
                float edge = dragging == LEFT ? x + thumbWidth / 2 : x - thumbWidth / 2;
                float progress = (edge - thumbWidth) * 100f / trackWidth();
                if (dragging == LEFT) {
                    setLeftProgress(progress);
                } else {
                    setRightProgress(progress);
                }
                if (listener != null) {
                    listener.seekBarValueChanged(leftProgress, rightProgress, dragging);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0) {
                    dragging = -1;
                    if (listener != null) {
                        listener.onSeekEnd();
                    }
                }
                return true;
            default:
                return dragging >= 0;
        }
    }

    public interface SeekBarChangeListener {
        /**
         * @param index 0 when the start handle moved, 1 for the end handle
         */
        void seekBarValueChanged(float leftProgress, float rightProgress, int index);

        void onSeekStart();

        void onSeekEnd();
    }
}
