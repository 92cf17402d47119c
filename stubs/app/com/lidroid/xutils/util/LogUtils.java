// Stand-in for xUtils 2 LogUtils (not served): logs to logcat.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
