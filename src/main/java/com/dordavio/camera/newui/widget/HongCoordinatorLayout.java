/*
 * A CoordinatorLayout subclass whose constructors all funnel into the three-argument one with
 * default style attribute 0, which then calls an init hook that does nothing.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HongCoordinatorLayout extends CoordinatorLayout {

    public HongCoordinatorLayout(Context context) {
        this(context,null);
    }

    public HongCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HongCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

    }




}
