package com.dordavio.camera.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Material-style status indicator for the loading dialog. While Loading it draws a spinning arc
 * that grows and shrinks; startAnima draws a circle with a check mark for LoadSuccess, failAnima
 * a circle with a cross for LoadFail. The colour is the theme's accent colour.
 */
public class MdStyleProgress extends View {

    public enum Status {
        Loading, LoadSuccess, LoadFail
    }

    /**
     * One full turn of the spinning arc, in ms.
     */
    private static final int ROTATE_PERIOD = 1200;
    private static final int RESULT_ANIM_DURATION = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path markPath = new Path();
    private final Path drawnPath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private Status status = Status.Loading;
    /**
     * 0..1 share of the success or fail mark drawn so far.
     */
    private float markProgress;
    private ValueAnimator markAnimator;

    public MdStyleProgress(Context context) {
        this(context, null);
    }

    public MdStyleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        paint.setColor(found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Switching to Loading restarts the spinner; the other states show their mark only after
     * startAnima or failAnima.
     */
    public void setStatus(Status status) {
        this.status = status;
        if (markAnimator != null) {
            markAnimator.cancel();
        }
        markProgress = 0;
        invalidate();
    }

    /**
     * Draws the success mark: circle then check.
     */
    public void startAnima() {
        animateMark();
    }

    /**
     * Draws the fail mark: circle then cross.
     */
    public void failAnima() {
        animateMark();
    }

    private void animateMark() {
        if (markAnimator != null) {
            markAnimator.cancel();
        }
        markAnimator = ValueAnimator.ofFloat(0f, 1f);
        markAnimator.setDuration(RESULT_ANIM_DURATION);
        markAnimator.addUpdateListener(animation -> {
            markProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        markAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (markAnimator != null) {
            markAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = size / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        if (status == Status.Loading) {
            long now = SystemClock.uptimeMillis();
            float start = (now % ROTATE_PERIOD) * 360f / ROTATE_PERIOD;
            // The sweep breathes between 30 and 270 degrees every two turns.
            float phase = (now % (2L * ROTATE_PERIOD)) / (2f * ROTATE_PERIOD);
            float sweep = 150 + 120 * (float) Math.sin(phase * 2 * Math.PI);
            canvas.drawArc(oval, start, sweep, false, paint);
            postInvalidateOnAnimation();
            return;
        }

        // The first half of the animation closes the circle, the second half draws the mark.
        canvas.drawArc(oval, -90, 360 * Math.min(1f, markProgress * 2), false, paint);
        float markShare = Math.max(0f, markProgress * 2 - 1);
        if (markShare <= 0) {
            return;
        }
        markPath.reset();
        if (status == Status.LoadSuccess) {
            markPath.moveTo(cx - r * 0.45f, cy);
            markPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            markPath.lineTo(cx + r * 0.5f, cy - r * 0.3f);
        } else {
            float d = r * 0.35f;
            markPath.moveTo(cx - d, cy - d);
            markPath.lineTo(cx + d, cy + d);
            markPath.moveTo(cx + d, cy - d);
            markPath.lineTo(cx - d, cy + d);
        }
        // Each contour of the mark (one for the check, two for the cross) is drawn in turn.
        drawnPath.reset();
        pathMeasure.setPath(markPath, false);
        int contours = status == Status.LoadSuccess ? 1 : 2;
        float perContour = 1f / contours;
        for (int i = 0; i < contours; i++) {
            float share = Math.min(1f, (markShare - i * perContour) / perContour);
            if (share > 0) {
                pathMeasure.getSegment(0, pathMeasure.getLength() * share, drawnPath, true);
            }
            pathMeasure.nextContour();
        }
        canvas.drawPath(drawnPath, paint);
    }
}
