/*
 * Shows short or long toasts using the application context, and drops them when
 * AppUtil.isForeground() reports false. A static field holds the toast that showToast builds, and
 * showToast sets it back to null right after show().
 */
package com.dordavio.camera.utils;

import android.widget.Toast;

import com.dordavio.camera.app.App;
import com.dordavio.camera.app.AppUtil;

public class ToastUtil {
    private static Toast toast;

    public static void showLongToast(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    private static void showToast(String text, int duration) {
        if (!AppUtil.isForeground()) {
            return;
        }
        if (toast == null) {
            switch (duration) {
                case Toast.LENGTH_SHORT:
                    toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT);
                    break;
                case Toast.LENGTH_LONG:
                    toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG);
                    break;
                default:
                    // Any duration other than LENGTH_SHORT or LENGTH_LONG returns without showing
                    // anything.
                    return;
            }

        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }
        toast.show();
        toast = null;
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
