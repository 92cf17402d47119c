/*
 * Converts between dp and pixels and reads screen size and colors, all from the application
 * instance's resources rather than from a passed-in context.
 */
package com.dordavio.camera.utils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dordavio.camera.app.App;

public class DisplayUtil {

    public static int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(float dpValue) {
        float scale = App.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        float scale = App.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getColor(@ColorRes int res) {
        return ContextCompat.getColor(App.getInstance(), res);
    }
}
