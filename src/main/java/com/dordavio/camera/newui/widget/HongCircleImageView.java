package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dordavio.camera.ui.view.CircleImageView;

/**
 * Round avatar for the newui screens; it draws like the older CircleImageView.
 */
public class HongCircleImageView extends CircleImageView {

    public HongCircleImageView(Context context) {
        super(context);
    }

    public HongCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
