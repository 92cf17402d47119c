package com.dordavio.camera.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The tag label shown over a video being edited: white single-line text on a translucent dark
 * pill, unless the layout gives its own background.
 */
public class VideoTitleTagView extends AppCompatTextView {

    public VideoTitleTagView(Context context) {
        this(context, null);
    }

    public VideoTitleTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable pill = new GradientDrawable();
            pill.setColor(Color.argb(0x66, 0, 0, 0));
            // A large radius turns the rectangle into a pill at any height.
            pill.setCornerRadius(1000);
            setBackground(pill);
        }
        setTextColor(Color.WHITE);
        setSingleLine();
        setGravity(Gravity.CENTER);
    }
}
