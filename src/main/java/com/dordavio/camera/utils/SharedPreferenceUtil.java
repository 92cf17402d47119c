/*
 * Wraps two SharedPreferences stores taken from App: sp holds settings, the login flag, the user
 * id and several prompt flags, while cachedSp holds string entries that clearCachedSp wipes in one
 * call. Every write goes through apply(), so it returns before the data reaches disk, though reads
 * through the same store already see the new value. Defaults for missing keys differ by getter:
 * strings read as "", ints as -1, plain booleans as false, and the prompt flags as true.
 */
package com.dordavio.camera.utils;

import android.content.SharedPreferences;

import com.dordavio.camera.app.App;

/**
 * 偏好设置管理
 */
public class SharedPreferenceUtil {
    /**
     * Both stores are read once, when this class is first loaded, so App.getInstance() must
     * already return the application with sp and cachedSp set by then.
     */
    public static final SharedPreferences sp = App.getInstance().sp;
    public static final SharedPreferences cachedSp = App.getInstance().cachedSp;

    public static void saveInt(String key, int value) {
        SharedPreferenceUtil.sp.edit().putInt(key,value).apply();
    }

    public static boolean isLogin() {
        return sp.getBoolean("is_login", false);
    }

    public static boolean getBooleanFromSp(String key) {
        // Same as getBoolFromSp, so a missing key reads as false.
        return getBoolFromSp(key);
    }

    public static String getStringFromSp(String key) {
        return sp.getString(key, "");
    }

    public static String getStringFromSp(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void saveToCahcedSp(String key, String value) {
        cachedSp.edit().putString(key, value).apply();
    }

    public static String getCahcedFromSp(String key) {
        return cachedSp.getString(key, "");
    }

    public static void clearCachedSp() {
        cachedSp.edit().clear().apply();
    }

    public static void saveToSp(String key, String value) {
        // A null key or value is skipped without any write; the boolean and int overloads below
        // have no such check.
        if (key != null && value != null)
            sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolFromSp(String key) {
        return sp.getBoolean(key, false);
    }

    public static void saveToSp(String key, boolean value) {
        sp.edit().putBoolean(key,value).apply();
    }

    public static int getIntFromSp(String key) {
        // A missing key reads as -1; use the two-argument overload when -1 is a meaningful stored
        // value.
        return sp.getInt(key, -1);
    }

    public static int getIntFromSp(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void saveToSp(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static String getUserId() {
        // Returns the stored user_id, or "0" when the key is missing or TextUtils.isStrEmpty
        // judges the stored value empty.
        return !TextUtils.isStrEmpty(sp.getString("user_id", "0")) ? sp.getString("user_id", "0") : "0";
    }

    /**
     * 发布触NFC界面是否提示
     */
    private static final String SP_UNBIND_NFC_PUBLISH_HINT = "SP_UNBIND_NFC_PUBLISH_HINT";

    public static void setUnbindNfcHint(boolean publish) {
        sp.edit().putBoolean(SP_UNBIND_NFC_PUBLISH_HINT, publish).apply();
    }

    public static boolean getUnbindNfcHint() {
        // A missing key reads as true, so the flag stays true until setUnbindNfcHint(false) has
        // been saved; the other prompt flags below follow the same rule.
        return sp.getBoolean(SP_UNBIND_NFC_PUBLISH_HINT, true);
    }

    /**
     * 结果页未绑卡，触NFC界面是否提示
     */
    private static final String SP_UNBIND_NFC_REPLY_HINT = "SP_UNBIND_NFC_REPLY_HINT";

    public static void setUnbindNfcReplyHint(boolean reply) {
        sp.edit().putBoolean(SP_UNBIND_NFC_REPLY_HINT, reply).apply();
    }

    public static boolean getUnbindNfcReplyHint() {
        return sp.getBoolean(SP_UNBIND_NFC_REPLY_HINT, true);
    }

    /**
     * 去绑卡是否提示
     */
    private static final String SP_BIND_EXPLAIN = "SP_BIND_EXPLAIN";

    public static void setBindExplain(boolean bind) {
        sp.edit().putBoolean(SP_BIND_EXPLAIN, bind).apply();
    }

    public static boolean getBindExplain() {
        return sp.getBoolean(SP_BIND_EXPLAIN, true);
    }

    /**
     * 去解绑是否提示
     */
    private static final String SP_UNBIND_EXPLAIN = "SP_UNBIND_EXPLAIN";

    public static void setUnbindExplain(boolean unbind) {
        sp.edit().putBoolean(SP_UNBIND_EXPLAIN, unbind).apply();
    }

    public static boolean getUnbindExplain() {
        return sp.getBoolean(SP_UNBIND_EXPLAIN, true);
    }

    /**
     * NFC绑卡状态
     */
    private static final String SP_BIND_STATUS = "SP_BIND_STATUS";

    public static void setBindStatus(int status) {
        // Goes through saveInt, which writes the same putInt as saveToSp(String, int);
        // getBindStatus reads a missing key as -1.
        saveInt(SP_BIND_STATUS, status);
    }

    public static int getBindStatus() {
        return sp.getInt(SP_BIND_STATUS, -1);
    }

    /**
     * 隐私协议是否提示
     */
    private static final String SP_PRIVACY_REMIND = "SP_PRIVACY_REMIND";

    public static void setPrivacyRemind(boolean unbind) {
        sp.edit().putBoolean(SP_PRIVACY_REMIND, unbind).apply();
    }

    public static boolean getPrivacyRemind() {
        return sp.getBoolean(SP_PRIVACY_REMIND, true);
    }
}
