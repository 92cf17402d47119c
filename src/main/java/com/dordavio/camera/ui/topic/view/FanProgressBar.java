package com.dordavio.camera.ui.topic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress for the crop/compose step: a ring, and inside it a fan (pie slice) that grows
 * clockwise from 12 o'clock as progress goes from 0 to 100. The ring's centre sits at
 * offset + outRadius, so with offset = half the stroke the stroke stays inside the view.
 */
public class FanProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float outRadius;
    private float offsetX;
    private float offsetY;
    private float progress;

    public FanProgressBar(Context context) {
        this(context, null);
    }

    public FanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        fanPaint.setColor(Color.WHITE);
    }

    /**
     * Ring radius in px, measured to the middle of the stroke.
     */
    public void setOutRadius(float outRadius) {
        this.outRadius = outRadius;
        invalidate();
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    public void setOutStrokeWidth(float width) {
        ringPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Percent, clamped to 0..100.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an explicit radius the ring fills the view.
        float r = outRadius > 0 ? outRadius : (Math.min(getWidth(), getHeight()) - ringPaint.getStrokeWidth()) / 2f;
        float cx = outRadius > 0 ? offsetX + r : getWidth() / 2f;
        float cy = outRadius > 0 ? offsetY + r : getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, ringPaint);
        // The fan leaves a gap of one stroke width inside the ring.
        float fanRadius = r - ringPaint.getStrokeWidth();
        if (fanRadius > 0 && progress > 0) {
            oval.set(cx - fanRadius, cy - fanRadius, cx + fanRadius, cy + fanRadius);
            canvas.drawArc(oval, -90, 360 * progress / 100f, true, fanPaint);
        }
    }
}
