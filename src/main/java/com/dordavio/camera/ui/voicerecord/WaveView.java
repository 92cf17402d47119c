package com.dordavio.camera.ui.voicerecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Live volume wave of a voice recording: each putValue adds one vertical bar, left to right, whose
 * height follows the level (MAX_DB fills the view). Once the bars reach the right edge the oldest
 * ones scroll out on the left.
 */
public class WaveView extends View {

    private static final float MAX_DB = 100f;
    private static final float LINE_WIDTH_DP = 2;
    private static final float LINE_SPACE_DP = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> values = new ArrayList<>();
    private final float lineWidth;
    private final float lineSpace;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = LINE_WIDTH_DP * density;
        lineSpace = LINE_SPACE_DP * density;
        paint.setColor(Color.parseColor("#6790DB"));
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Bar thickness in px.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Gap between bars in px.
     */
    public float getLineSpace() {
        return lineSpace;
    }

    /**
     * Adds one bar for a level in dB; may be called from any thread.
     */
    public void putValue(final int db) {
        post(() -> {
            values.add(db);
            int capacity = (int) (getWidth() / (lineWidth + lineSpace));
            while (capacity > 0 && values.size() > capacity) {
                values.remove(0);
            }
            invalidate();
        });
    }

    public void clearCanvas() {
        post(() -> {
            values.clear();
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float step = lineWidth + lineSpace;
        for (int i = 0; i < values.size(); i++) {
            float level = Math.max(0f, Math.min(1f, values.get(i) / MAX_DB));
            // Silence still shows as a dot of one line width.
            float half = Math.max(lineWidth / 2, level * getHeight() / 2f);
            float x = i * step + lineWidth / 2;
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
