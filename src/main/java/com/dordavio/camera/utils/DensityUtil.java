package com.dordavio.camera.utils;

import android.content.Context;

/**
 * dp to px conversion and window size, from the display metrics. The context-free forms use the
 * application's metrics through DisplayUtil.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return DisplayUtil.dip2px(dpValue);
    }

    public static float getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getWindowWidth() {
        return DisplayUtil.getScreenWidth();
    }

    public static float getWindowHight() {
        return DisplayUtil.getScreenHeight();
    }
}
