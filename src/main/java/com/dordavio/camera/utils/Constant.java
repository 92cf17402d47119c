package com.dordavio.camera.utils;

/**
 * Input checks of the old login and register screens.
 */
public class Constant {

    /**
     * True for an 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobile(String mobile) {
        return RegexUtil.isPhoneNumber(mobile);
    }
}
