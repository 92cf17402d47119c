/*
 * Fragment base with toast, debug toast and SharedPreferenceUtil helpers, plus empty upload and
 * download status hooks for subclasses. The overloads that take a BaseActivity forward to that
 * activity's method and return silently when the activity is null. The others call App or
 * SharedPreferenceUtil directly, so they do not depend on an attached activity.
 */
package com.dordavio.camera.ui.base;

import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

public class BaseFragment extends com.dordavio.camera.newui.base.fragment.BaseFragment {


    public void showToast(BaseActivity activity, String toastStr) {
        if (activity == null) {
            return;
        }
        // A message for which TextUtils.isStrNull is true is dropped here, before it reaches the
        // activity.
        if (TextUtils.isStrNull(toastStr)) {
            return;
        }
        activity.showToast(toastStr);
    }

    public void showToast(String toastStr) {
        if (TextUtils.isStrNull(toastStr)) {
            return;
        }
        App.getInstance().showToast(toastStr);
    }

    public void showDebugToast(BaseActivity activity, String toastStr) {
        if (activity == null) {
            return;
        }
        // TextUtils.nullStrToStr is given a fixed fallback text for the message before the
        // activity shows it.
        activity.showDebugToast(TextUtils.nullStrToStr(toastStr, "要打印的字符串是空的"));
    }

    public void saveToSp(BaseActivity activity, String key, int value) {
        if (activity == null) {
            return;
        }
        activity.saveToSp(key, value);
    }

    public void showDebugToast(String toastStr) {
        App.getInstance().showDebugToast(toastStr);
    }

    /**
     * 保存数据到Sp
     */
    public void saveToSp(String key, int value) {
        // These helpers use the same SharedPreferenceUtil store as BaseActivity's, so a value
        // saved here can be read there.
        SharedPreferenceUtil.saveToSp(key, value);
    }


    /**
     * 从Sp里面获取int值
     */
    public int getIntFromSp(String key) {
        return SharedPreferenceUtil.getIntFromSp(key);
    }


    /**
     * 从Sp里面获取int值
     */
    public int getIntFromSp(String key, int defaultValue) {
        return SharedPreferenceUtil.getIntFromSp(key, defaultValue);
    }

    /**
     * 保存数据到Sp
     */
    public void saveToSp(String key, String value) {
        SharedPreferenceUtil.saveToSp(key, value);
    }

    /**
     * 从Sp里面获取String值
     */
    public String getStringFromSp(String key) {
        return SharedPreferenceUtil.getStringFromSp(key);
    }


    /**
     * 从Sp里面获取String值
     */
    public String getStringFromSp(String key, String defaultValue) {
        return SharedPreferenceUtil.getStringFromSp(key, defaultValue);
    }

    /**
     * 保存数据到Sp
     */
    public void saveToSp(String key, boolean value) {
        SharedPreferenceUtil.saveToSp(key, value);
    }


    /**
     * 从Sp里面获取Boolean值
     */
    public boolean getBooleanFromSp(String key) {
        return SharedPreferenceUtil.getBoolFromSp(key);
    }


    /**
     * Both status hooks are empty here; subclasses override them to react to album photo changes.
     */
    public void onDownloadStatusChange(AlbumPhotoInfo photoInfo) {

    }

    public void onUploadStatusChange(AlbumPhotoInfo photoInfo) {

    }

}
