package com.dordavio.camera.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (needed for dialogs shown over them).
 */
public class AlterWindowUtil {

    public static boolean isFloatWindowOpAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
