package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container for the background-music chooser. The only screen that declares one
 * (VideoMusicCheckActivity) fills its content itself, so this adds no behaviour of its own.
 */
public class MusicChooseView extends LinearLayout {

    public MusicChooseView(Context context) {
        this(context, null);
    }

    public MusicChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
