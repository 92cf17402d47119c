/*
 * Image view that forces its height to equal its measured width, so it always lays out as a square
 * sized by the width the parent allows.
 */
package com.talretix.photoselector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size under EXACTLY or AT_MOST and the given 0 under
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // Example: width EXACTLY 300 and height AT_MOST 500 give 300, so both specs become EXACTLY
        // 300.
        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childWidthSize, MeasureSpec.EXACTLY);
        // The parent measure runs with the rebuilt specs, so the final result is square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
