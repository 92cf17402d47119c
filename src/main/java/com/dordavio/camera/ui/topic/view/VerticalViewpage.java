/*
 * A ViewPager that pages vertically. Touch coordinates are mapped between the two axes so vertical
 * drags read as horizontal ones. A page transformer then moves pages up and down with a fade
 * instead of sliding them sideways.
 */
package com.dordavio.camera.ui.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewpage extends ViewPager {

    public VerticalViewpage(Context context) {
        super(context);
        setPageTransformer(true, new DefaultTrasformer());
    }

    public VerticalViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new DefaultTrasformer());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(swapEvent(ev));
        // The intercept decision uses swapped coordinates; ev is then swapped back in place.
        swapEvent(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike in onInterceptTouchEvent, the event is not swapped back, so it stays mutated
        // after this call.
        return super.onTouchEvent(swapEvent(ev));
    }

    /**
     * Mutates ev in place, scaling each coordinate onto the other axis. On a 1080 by 1920 view, a
     * touch at (0, 1920) becomes (1080, 0).
     */
    private MotionEvent swapEvent(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float swappedX = (ev.getY() / height) * width;
        float swappendY = (ev.getX() / width) * height;

        ev.setLocation(swappedX, swappendY);
        return ev;
    }

    class DefaultTrasformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Alpha fades linearly over one page on either side: a position of 0.5 or -0.5 gives
            // 0.5, and beyond ±1 the page is invisible.
            float alpha=0;
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (position >= -1) {
                if (position < 0) {

                    alpha = position + 1;
                }
            }
            view.setAlpha(alpha);
            // The X shift cancels ViewPager's horizontal offset, and the Y shift moves the page by
            // whole heights, so position 1 sits one page below.
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }
}
