package com.dordavio.camera.utils;

import java.io.UnsupportedEncodingException;

/**
 * 编码工具类
 * 1、支持URL编码
 *
 */
public final class EncodeUtil {

    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private static final int NOT_FOUND = -1;

    /**
     * 不编码的字符:
     * 字母 'a' - 'z' | 'A' - 'Z'、数字 0-9、"()-._!" 以及 allow 中的字符
     */
    private static boolean isAllowed(char c, String allow) {
        return (c >= 'A' && c <= 'Z')
                || (c >= 'a' && c <= 'z')
                || (c >= '0' && c <= '9')
                || ("()-._!".indexOf(c) != NOT_FOUND)
                || (allow != null && allow.indexOf(c) != NOT_FOUND);
    }

    /**
     * Encodes an input String on the basis of the allow set of chars.
     * Every byte represented as a 2-digit hex number prefixed with '%'.
     * Bytes above 127 make use of the multibyte characteristics of UTF-8.
     */
    public static String encode(String input, String allow) {
        if (input == null) {
            return null;
        }
        int len = input.length();
        StringBuilder builder = null;
        // Each pass copies a run of allowed chars verbatim, then percent-encodes the following run
        // of disallowed chars as one block.
        for (int start = 0; start < len; ) {
            int end = start;
            while (end < len && isAllowed(input.charAt(end), allow))
                end++;
            if (end == len) {
                // Returns the same instance when nothing needed encoding; builder exists whenever
                // start is above 0.
                return start == 0 ? input : builder.append(input, start, len).toString();
            }
            if (builder == null) {
                builder = new StringBuilder();
            }
            if (end > start)
                builder.append(input, start, end);
            start = end + 1;
            // Encoding the whole disallowed run at once keeps surrogate pairs together, so UTF-8
            // yields one 4-byte sequence; "é" becomes "%C3%A9".
            while (start < len && !isAllowed(input.charAt(start), allow))
                start++;
            String substring = input.substring(end, start);
            try {
                for (byte b : substring.getBytes(DEFAULT_ENCODING)) {
                    builder.append('%');
                    // The masks drop the byte's sign, so byte -61 (0xC3) gives "C" then "3".
                    builder.append(HEX_DIGITS[(b & 0xf0) >> 4]);
                    builder.append(HEX_DIGITS[b & 0x0f]);
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by Java, so this is unreachable.
                throw new AssertionError(e);
            }
        }
        return builder != null ? builder.toString() : input;
    }
}
