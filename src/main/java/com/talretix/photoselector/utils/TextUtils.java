package com.talretix.photoselector.utils;

/**
 * String checks for the photo selector.
 */
public class TextUtils {

    /**
     * True for null or text that is blank after trimming.
     */
    public static boolean isStrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
