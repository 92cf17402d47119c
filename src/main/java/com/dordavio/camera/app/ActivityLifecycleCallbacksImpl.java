/*
 * Tracks lifecycle events for every activity. The started one becomes AppUtil's current activity,
 * a resumed counter feeds foreground checks and toast cancelling, and a destroyed activity has its
 * requests removed by hashCode.
 */
package com.dordavio.camera.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dordavio.camera.newnet.RequestManager;
import com.dordavio.camera.utils.ToastUtil;

class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    /**
     * Rises on resume and falls on pause; during a switch the old activity pauses before the new
     * one resumes, so the count can briefly reach 0 and trigger ToastUtil.cancel().
     */
    private int availableActivityCount = 0;    //应用前后台状态切换

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppUtil.setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        availableActivityCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        availableActivityCount--;
        if (availableActivityCount <= 0) {
            ToastUtil.cancel();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        RequestManager.removeRequest(activity.hashCode());
    }

    int getAvailableActivityCount() {
        return availableActivityCount;
    }
}
