package com.dordavio.camera.utils;

/**
 * CharSequence helpers for StringUtils.
 */
class CharSequenceUtils {

    /**
     * Same contract as String.regionMatches, for any CharSequence.
     */
    static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,
                                 CharSequence substring, int start, int length) {
        return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start, length);
    }
}
