/*
 * Draws the same three-arc cloud as a filled white shape, optionally with a drop shadow, scaled to
 * the view's size. The shadow flag and color come from the styleable attributes or from
 * setHasShadow, and onDraw rebuilds the path on each draw.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.DisplayUtil;

public class CloudView extends View {

    private final int LC = 96, CC = 128, RC = 72;
    private final int DEFAULT_SHADOW_COLOR = R.color.cloud_shadow;
    private final int CLOUD_COLOR = R.color.white;
    private final float WIDTH_SCALE = 0.9104f;
    private final float HEIGHT_SCALE = 0.5536f;
    private final float OFFSET_SCALE = 0.2f;

    private Path path;
    private Paint paint;
    private float unit, offsetY;
    private float h, w;
    private boolean hasShadow = false;
    private int shadowColor = DisplayUtil.getColor(DEFAULT_SHADOW_COLOR);


    /**
     * 是否显示阴影
     *
     * @param hasShadow
     */
    public void setHasShadow(boolean hasShadow) {
        // onDraw only ever adds the shadow layer, so turning the shadow off has to clear it from
        // the paint here.
        this.hasShadow = hasShadow;
        if (!hasShadow) {
            paint.clearShadowLayer();
        }
        invalidate();
    }


    public CloudView(Context context) {
        this(context, null);
    }

    public CloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CloudView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CloudView);
        // Attributes are read by position: index 0 is the shadow flag, index 1 the shadow color,
        // falling back to the cloud_shadow resource color.
        hasShadow = typedArray.getBoolean(0, false);
        shadowColor = typedArray.getColor(1, shadowColor);
        typedArray.recycle();

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        paint.setStyle(Paint.Style.FILL);
        setLayerType(LAYER_TYPE_HARDWARE, paint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Anchored at the left edge instead of centered, and starting 20% down: a 200x100 view
        // gives w ≈ 182, h ≈ 55.4, offsetY = 20 and unit ≈ 0.216.
        w = getWidth() * WIDTH_SCALE;
        h = getHeight() * HEIGHT_SCALE;
        offsetY = getHeight() * OFFSET_SCALE;
        unit = h / 256;
        path.reset();
        path.arcTo(0, offsetY + h - unit * LC * 2, unit * LC * 2, +h + offsetY, 90, 190, false);
        path.arcTo(unit * 96, offsetY, unit * 352, h + offsetY, 210, 145, false);
        path.arcTo(unit * 280, offsetY + h - unit * RC * 2, w, h + offsetY, 270, 180, false);
        path.close();
        if (hasShadow) {
            // Blur radius 30px, shifted right by 4% of the width and down by 2% of the height.
            paint.setShadowLayer(30, getWidth() * 0.04f, getHeight() * 0.02f, shadowColor);
        }
        canvas.drawPath(path, paint);

    }
}
