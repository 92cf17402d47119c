package com.dordavio.camera.ui.aliyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small round download progress (0..100): a faint full circle with the done part drawn over it,
 * either as a ring or, when filled, as a pie slice growing clockwise from 12 o'clock.
 */
public class CircleProgressBar extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean filled;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        backPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(stroke);
        isFilled(false);
    }

    /**
     * true draws the progress as a pie slice, false as a ring.
     */
    public void isFilled(boolean filled) {
        this.filled = filled;
        progressPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(oval, backPaint);
        canvas.drawArc(oval, -90, 360 * progress / 100f, filled, progressPaint);
    }
}
