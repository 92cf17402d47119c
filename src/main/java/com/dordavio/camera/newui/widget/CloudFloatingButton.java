/*
 * Paints a filled cloud over a floating action button and, when the count is positive, a white
 * count label on it. setCount picks both the label and the cloud color, and onDraw rebuilds the
 * cloud path from the current size on every draw, so the shape follows the button's dimensions.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dordavio.camera.R;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.StringUtils;

public class CloudFloatingButton extends FloatingActionButton {

    /**
     * Lobe radii in a 256-unit-high design grid that onDraw scales to pixels through unit.
     */
    private final int LC = 96, CC = 128, RC = 72;

    private Path path;
    private Paint cloudPaint;

    private float unit;
    private float offsetX, offsetY;
    private float h, w;

    private Paint textPaint;

    private int CLOUD_RECEIVED_COLOR = R.color.cloud_received;
    private int CLOUD_DEFAULT_COLOR = R.color.gray_F2;

    private String countText;
    private int count = 0;


    public CloudFloatingButton(Context context) {
        this(context, null);
    }

    public CloudFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        countText = String.valueOf(count);
        init();
    }

    private void init() {
        path = new Path();
        cloudPaint = new Paint();
        cloudPaint.setAntiAlias(true);//抗锯齿
        cloudPaint.setColor(ContextCompat.getColor(getContext(), CLOUD_DEFAULT_COLOR));
        cloudPaint.setStyle(Paint.Style.FILL);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        textPaint.setTextSize(DisplayUtil.dip2px(10F));

        setLayerType(LAYER_TYPE_HARDWARE, cloudPaint);
        setLayerType(LAYER_TYPE_HARDWARE, textPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cloud box is 62.5% of the width and 37.5% of the height, centered: a 168px button
        // gives w = 105, h = 63, offsets 31.5 and 52.5, and unit ≈ 0.246px.
        w = getWidth() * 0.625f;
        h = getHeight() * 0.625f * 0.6f;
        offsetX = (getWidth() - w) / 2;
        offsetY = (getHeight() - h) / 2;
        unit = h / 256;

        path.reset();
        // Left lobe of diameter 2*LC on the box bottom, a top arc over units 96 to 352, then a
        // right lobe of diameter 2*RC ending at the box's right edge; with forceMoveTo false each
        // arc joins the previous end by a straight line.
        path.arcTo(offsetX, offsetY + h - unit * LC * 2, offsetX + unit * LC * 2, offsetY + h, 90, 190, false);
        path.arcTo(offsetX + unit * 96, offsetY, offsetX + unit * 352, offsetY + h, 210, 145, false);
        path.arcTo(offsetX + unit * 280, offsetY + h - unit * RC * 2, offsetX + w, offsetY + h, 270, 180, false);
        path.close();
        canvas.drawPath(path, cloudPaint);
//测量字符串宽度
        if (StringUtils.isNotBlank(countText) && count > 0) {
            float countWidth = textPaint.measureText(countText);
            float countX = (getWidth() - countWidth) / 2;
            //文字测量使用FontMetrics会更准确
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            //文字高度
            float fontHeight = (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            // The baseline sits below the vertical center by half of ascent minus descent plus
            // 10px.
            float countY = getHeight() / 2f + fontHeight + 10F;
            canvas.drawText(countText, countX, countY, textPaint);
        }
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Zero or negative clears the label and restores the default gray; above 99 the label is
        // capped, so 150 shows "99+", while count keeps the real value.
        if (count <= 0) {
            countText = null;
            cloudPaint.setColor(ContextCompat.getColor(getContext(), CLOUD_DEFAULT_COLOR));

        } else if (count > 99) {
            countText = "99+";
            cloudPaint.setColor(ContextCompat.getColor(getContext(), CLOUD_RECEIVED_COLOR));

        } else {
            countText = String.valueOf(count);
            cloudPaint.setColor(ContextCompat.getColor(getContext(), CLOUD_RECEIVED_COLOR));
        }
        this.count = count;
        invalidate();
    }

    public int getCloudColor() {
        return cloudPaint.getColor();
    }

    /**
     * Takes a color resource id and resolves it, whereas getCloudColor returns a resolved color,
     * so that result cannot be passed back here.
     */
    public void setCloudColor(int color) {
        cloudPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();

    }
}
