package com.dordavio.camera.utils;

/**
 * Drops repeated taps: a tap counts as fast when it comes too soon after the last accepted one.
 */
public class FastClickUtil {

    private static final long MIN_CLICK_DELAY_TIME = 500L;

    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * True when the previous accepted tap was less than delay ms ago; otherwise the tap is
     * accepted and false is returned.
     */
    public static boolean isFastClick(long delay) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < delay) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
