/*
 * Draws the 27 index labels in equal rows down the padded height and turns touch positions into
 * rows. onDraw and onTouchEvent share the same row-height formula and the touchedIndex field:
 * touches set it and report changes, and drawing colours that row. Release or cancel clears it.
 */
package com.dordavio.camera.ui.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z (then #) index bar beside a contact list. Touching or sliding over it reports each
 * newly touched letter; the touched letter is highlighted while the finger is down.
 */
public class SideBar extends View {

    /**
     * Row i shows LETTERS[i], and the listener receives the same string.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 while no finger is down. The touch code only ever stores 0..26, so -1 highlights no row
     * and also makes the next press count as a change.
     */
    private int touchedIndex = -1;
    private OnTouchTextChangeListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchTextChangeListener(OnTouchTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height of one row, e.g. 540 px with no padding gives 540 / 27 = 20 px per letter.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float x = getWidth() / 2f;
        // Text is drawn on its baseline, so it is moved down by half its height to sit centred.
        float baselineShift = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#6790DB") : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cell * (i + 0.5f) + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Release and cancel only clear the highlight. The listener is not called, so the last
        // reported letter stays in effect.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            invalidate();
            return true;
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // Finger y to row: with 20 px rows and no padding, y = 105 gives 5.25, truncated to 5,
        // "F".
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        // Clamps touches above the first row or below the last one (after the finger slides out of
        // the view) to "A" or "#".
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Reports only on a row change, so sliding within one letter fires once. A new press after
        // release always fires, because release reset the index to -1.
        if (index != touchedIndex) {
            touchedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onTouchTextChanged(LETTERS[index]);
            }
        }
        // Claims every event, including the down, so the rest of the gesture keeps coming here.
        return true;
    }

    public interface OnTouchTextChangeListener {
        void onTouchTextChanged(String text);
    }
}
