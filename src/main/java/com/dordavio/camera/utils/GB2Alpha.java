package com.dordavio.camera.utils;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initial of a name, for grouping contacts. Level-1 GB2312 hanzi are ordered by pinyin, so
 * the initial follows from where a character's section-position code falls among the first
 * codes of each initial.
 */
public class GB2Alpha {

    /**
     * Section-position code of the first hanzi of each initial, and the end of level 1.
     */
    private static final int[] SEC_POS_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * Initial of the first character of str: a letter as is, a level-1 hanzi by its pinyin, and
     * "#" for anything else or an empty str. type "b" gives upper case, any other value lower case.
     */
    public String String2AlphaFirst(String str, String type) {
        String alpha = "#";
        if (str != null && str.length() > 0) {
            char initial = char2Alpha(str.charAt(0));
            if (initial != '#') {
                alpha = String.valueOf(initial);
            }
        }
        return "b".equals(type) ? alpha.toUpperCase() : alpha.toLowerCase();
    }

    private char char2Alpha(char ch) {
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return Character.toUpperCase(ch);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return '#';
        }
        if (bytes.length != 2) {
            return '#';
        }
        int secPos = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        for (int i = 0; i < INITIALS.length; i++) {
            if (secPos >= SEC_POS_STARTS[i] && secPos < SEC_POS_STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return '#';
    }
}
