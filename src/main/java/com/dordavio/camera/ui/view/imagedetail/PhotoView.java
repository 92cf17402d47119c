package com.dordavio.camera.ui.view.imagedetail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image preview for picking a crop: the image always fills the view (centre crop), and a
 * PhotoViewAttacher attached by the screen adds pinch zoom and panning on top of that.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
