package com.dordavio.camera.ui.aliyun.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the last device angle from the sensor (0 to 359 degrees) and reports each change.
 */
public class OrientationDetector extends OrientationEventListener {

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }

    private int orientation;
    private OrientationChangedListener orientationChangedListener;

    public OrientationDetector(Context context) {
        super(context);
    }

    /**
     * Readings while the device lies flat (ORIENTATION_UNKNOWN) are ignored.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        this.orientation = orientation;
        if (orientationChangedListener != null) {
            orientationChangedListener.onOrientationChanged();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientationChangedListener(OrientationChangedListener listener) {
        this.orientationChangedListener = listener;
    }
}
