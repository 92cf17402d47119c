/*
 * Draws one dashed line through the middle of the view, horizontal or vertical according to the
 * orientation attribute. The constructor sets up a stroke paint carrying a DashPathEffect, and the
 * setters rebuild that effect or change the color, then redraw.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.Logger;

/**
 * 虚线
 */
public class DashedLine extends View {

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private Paint paint;

    private PathEffect effects;
    private float dashWidth;
    private float dashGap;
    private int orientation;


    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Entries are read by position: 0 the color (light gray by default), 1 the gap (4dp by
        // default), 2 the orientation (horizontal by default).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashedLine);
        int dashColor = typedArray.getColor(0, Color.LTGRAY);
        float dashGap = typedArray.getDimension(1, dip2px(4));
        orientation = typedArray.getInt(2, HORIZONTAL);
        typedArray.recycle();
        this.dashGap = dashGap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The gap value sets the stroke thickness as well as both the dash and gap lengths of the
        // first effect.
        paint.setStrokeWidth(dashGap);
        paint.setColor(dashColor);
        effects = new DashPathEffect(new float[]{dashGap, this.dashGap}, 0);
        paint.setPathEffect(effects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.test(orientation);
        switch (orientation) {
            case VERTICAL:
                Logger.test("w:" + getWidth() + "   h:" + getHeight());
                canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);

                break;
            case HORIZONTAL:
                canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
            default:
                break;
        }

    }

    public void setDashWidth(float dashWidth) {
        // A DashPathEffect has no setters, so each change builds a new one from both stored pixel
        // lengths.
        this.dashWidth = dip2px(dashWidth);
        effects = new DashPathEffect(new float[]{this.dashWidth, this.dashGap}, 0);
        paint.setPathEffect(effects);
        invalidate();

    }

    public void setDashColor(int dashColor) {
        paint.setColor(dashColor);
        invalidate();
    }

    public void setDashGap(float dashGap) {
        this.dashGap = dip2px(dashGap);
        // dashWidth is only assigned by setDashWidth, so until that runs this effect uses 0 as the
        // dash length.
        effects = new DashPathEffect(new float[]{this.dashWidth, this.dashGap}, 0);
        paint.setPathEffect(effects);
        invalidate();

    }

    /**
     * dip to px
     *
     * @param dp
     * @return
     */
    public int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 4dp at density 2.625 is 10.5,
        // which becomes 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }


}
