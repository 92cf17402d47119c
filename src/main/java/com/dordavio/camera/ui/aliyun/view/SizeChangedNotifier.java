package com.dordavio.camera.ui.aliyun.view;

import android.view.View;

/**
 * A view that reports its size changes to a listener.
 */
public interface SizeChangedNotifier {

    void setOnSizeChangedListener(Listener listener);

    interface Listener {
        void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight);
    }
}
