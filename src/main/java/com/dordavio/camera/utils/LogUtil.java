/*
 * Thin wrappers over android.util.Log that print only while RequestUtils.ISSHOWLOG is on, using a
 * fixed tag unless one is passed in.
 */
package com.dordavio.camera.utils;

import android.util.Log;

import com.dordavio.camera.net.RequestUtils;

public class LogUtil {
    private static final String TAG = "sycamera";
    public static final String IM_TAG="im_tag";
    public static final String PUSH_TAG="push_tag";
    public static final String FILE_PATH="file_path";
    public static final String PHOTO_TAG="photo";

    public static void e(String msg) {
        if (RequestUtils.ISSHOWLOG) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (RequestUtils.ISSHOWLOG) {
            Log.i(TAG, msg);
        }
    }

    public static void i(int msg) {
        if (RequestUtils.ISSHOWLOG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * Here the first argument is the log tag, so callers can use the IM, push, file or photo tag
     * constants above.
     */
    public static void i(String key,String msg) {
        if (RequestUtils.ISSHOWLOG) {
            Log.i(key, String.valueOf(msg));
        }
    }

    /**
     * Ignores the ISSHOWLOG switch and always logs at info level.
     */
    public static void logMsg(String msg){
        Log.i(TAG, msg);
    }


}
