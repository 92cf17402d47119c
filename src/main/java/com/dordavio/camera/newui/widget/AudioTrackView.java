/*
 * Draws a placeholder audio waveform: thin white bars over a horizontal center line, sized to show
 * a track's full length against a fixed-width selection window. A caller passes the display and
 * total times to layout(), which widens the view, regenerates the bar heights and asks for a
 * redraw. onMeasure reports that width when the parent leaves it unspecified. Bar heights are
 * pseudo-random, and the bars sit between blank margins on both sides.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.aliyun.common.utils.DensityUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.utils.Logger;

import java.util.Random;

public class AudioTrackView extends View {

    private static final String TAG = "AudioTrackView";

    /**
     * Each bar is 1px wide and followed by a 6px gap, so bars repeat every 7px; generateWaveArray
     * and onDraw both rely on this pitch.
     */
    private static final int WAVE_WIDTH = 1;
    private static final int WAVE_OFFSET = 6;

    private int mWaveHeight;
    private Paint mPaint = new Paint();

    private Paint paintCenterLine = new Paint();
    private Rect mRect = new Rect();
    private int mWidth;
    private int mHeight;

    private int mScreenWidth;
    private int mSelectBgWidth;
    private float[] mWaveArray;

    private int mDisplayTime;
    private int mTotalTime;
    private int mStartOffset;

    /**
     * Lowest wave amplitude; smaller random values are raised by this amount.
     */
    private static final float MIN_WAVE_RATE = 0.25f;
    private int centerLineWidth = 5;

    public AudioTrackView(Context context) {
        super(context);
        init(context);
    }

    public AudioTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mWaveHeight = DensityUtil.dip2px(context, 75);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        mScreenWidth = metrics.widthPixels;

        mSelectBgWidth = DensityUtil.dip2px(context, 100);

        // Centers the selection window on screen: a 1080px screen and a 300px window give a margin
        // of (1080 - 300) / 2 = 390px, kept on both sides of the bars.
        mStartOffset = (mScreenWidth - mSelectBgWidth) / 2;

        setWillNotDraw(false);

        mPaint.setAntiAlias(true);

        mPaint.setColor(Color.parseColor("#ffffff"));


        paintCenterLine = new Paint();
        paintCenterLine.setStrokeWidth(centerLineWidth);
        paintCenterLine.setColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Does nothing unless both times are non-zero, which also keeps the division below from using
     * a zero display time. The view's layout params must be FrameLayout.LayoutParams for the cast
     * below, and the height is taken unchanged from them.
     */
    public void layout(int displayTime, int totalTime) {
        setDisplayTime(displayTime);
        setTotalTime(totalTime);
        if (mDisplayTime != 0 && mTotalTime != 0) {
            // Scales the window by total/display time and adds both margins: total 30000, display
            // 10000, a 300px window and a 390px margin give 3 * 300 + 780 = 1680px.
            int lWidth = (int) ((float) mTotalTime / mDisplayTime * mSelectBgWidth) + mStartOffset * 2;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            ((FrameLayout.LayoutParams) layoutParams).width = lWidth;
            setLayoutParams(layoutParams);
            mWidth = lWidth;
            Logger.e(TAG, "lWidth..." + lWidth + "  height:" + layoutParams.height);
            mHeight = layoutParams.height;
            generateWaveArray();

            requestLayout();
            invalidate();
        }

    }

    private void generateWaveArray() {

        // Bars fill only the span between the margins, e.g. (1680 - 780) / 7 = 128 bars; integer
        // division drops a partial pitch at the end.
        int totalWaveCount = (mWidth - mStartOffset * 2) / (WAVE_WIDTH + WAVE_OFFSET);
        mWaveArray = new float[totalWaveCount];
        Random random = new Random();
        // Seeding with the total time makes every call for the same duration produce identical
        // heights, so the pattern stays put across relayouts.
        random.setSeed(mTotalTime);
        for (int i = 0; i < totalWaveCount; i++) {
            mWaveArray[i] = random.nextFloat();
            if (mWaveArray[i] < MIN_WAVE_RATE) {
                mWaveArray[i] += MIN_WAVE_RATE;
            }
        }
    }

    public void setDisplayTime(int displayTime) {
        mDisplayTime = displayTime;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    /**
     * Returns the waveform span without margins, i.e. total/display time times the window width,
     * 900px in the example above.
     */
    public int getMusicLayoutWidth() {
        return mWidth - mStartOffset * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerHeight = getHeight() / 2;

        Logger.e(TAG, "onDraw!");
        // Drawn before the early return, so the center line shows even before layout() has
        // produced bars.
        canvas.drawLine(0, centerHeight, getWidth(), centerHeight, paintCenterLine);

        if (getHeight() == 0 || mWaveArray == null) {
            return;
        }


        for (int i = 0; i < mWaveArray.length; i++) {
            float waveRate = mWaveArray[i];

            // Rates run from 0.25 to just under 1 of the 75dp maximum; at density 3 that is 225px,
            // so a rate of 0.5 gives a 112px bar, centered vertically by top.
            int curWaveHeight = (int) (mWaveHeight * waveRate);
            int left = (WAVE_WIDTH + WAVE_OFFSET) * i + mStartOffset;
            int top = (getHeight() - curWaveHeight) / 2;
            mRect.set(left, top, left + WAVE_WIDTH, top + curWaveHeight);
            canvas.drawRect(mRect, mPaint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = 0;
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        }

        // With no constraint, falls back to the size recorded by layout(), which is 0 until
        // layout() has run with non-zero times.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSpecSize = mWidth;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = 0;
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSpecSize = mHeight;
        }


        setMeasuredDimension(widthSpecSize, heightSpecSize);


    }

}
