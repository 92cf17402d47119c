/*
 * Static helpers for the app's activities and package. They cover the current activity, held
 * weakly and set from lifecycle callbacks; the top activity class name of this app's first task;
 * foreground state from the resumed-activity counter; and the package's version code and name,
 * which fall back to 0 and "" on failure.
 */
package com.dordavio.camera.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description : App工具类
 */
public class AppUtil {

    /**
     * Weak so that remembering the current activity does not keep it alive; getCurrentActivity can
     * return null after garbage collection.
     */
    private static WeakReference<Activity> weakRefer;

    public static String getTopActivityName() {
        ActivityManager activityManager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        String topActivityName = "";
        if (activityManager != null) {
            // getAppTasks lists only this app's tasks; any missing link in the chain leaves the
            // result as an empty string.
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null && appTasks.size() > 0 && appTasks.get(0) != null && appTasks.get(0).getTaskInfo() != null) {
                ComponentName cpn = appTasks.get(0).getTaskInfo().topActivity;
                if (cpn != null) {
                    topActivityName = cpn.getClassName();
                }
            }
        }
        return topActivityName;
    }

    /**
     * 获取当前Activity
     *
     * @return Activity
     */
    public static Activity getCurrentActivity() {
        return (weakRefer != null) ? weakRefer.get() : null;
    }

    /**
     * Package-private; set on every onActivityStarted, so it follows the most recently started
     * activity.
     */
    static void setCurrentActivity(Activity activity) {
        weakRefer = new WeakReference<>(activity);
    }

    /**
     * 判断是否在前台
     *
     * @return true：在前台；false：在后台
     */
    public static boolean isForeground() {
        ActivityLifecycleCallbacksImpl activityLifecycleCallbacks = App.getInstance().activityLifecycleCallbacks;
        // True while at least one activity is between resume and pause.
        return activityLifecycleCallbacks.getAvailableActivityCount() > 0;

    }
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(){
        String versionName = "";
        try {
            PackageManager packageManager = App.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(App.getInstance().getPackageName(), 0);
            // versionName can be null when the manifest sets none, and then null is returned, not
            // "".
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
