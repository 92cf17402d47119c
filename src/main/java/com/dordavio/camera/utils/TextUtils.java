package com.dordavio.camera.utils;

import java.text.DecimalFormat;

/**
 * String checks and formatting used across the app.
 */
public class TextUtils {

    /**
     * True for null or text that is blank after trimming.
     */
    public static boolean isStrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for null, "" or the literal "null" that a JSON null turns into when read as text.
     */
    public static boolean isStrNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * str itself, or defaultStr when isStrNull(str).
     */
    public static String nullStrToStr(String str, String defaultStr) {
        return isStrNull(str) ? defaultStr : str;
    }

    /**
     * True when str is non-empty and all decimal digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    /**
     * Formats value with a DecimalFormat pattern, e.g. (2.5, "0.00") gives "2.50" and (7, "00")
     * gives "07".
     */
    public static String doFormat(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Number text through doFormat; text that is not a number is returned unchanged.
     */
    public static String doFormat(String value, String pattern) {
        try {
            return doFormat(Double.parseDouble(value), pattern);
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /**
     * City, district and street run together, skipping empty parts; "" when all are empty.
     */
    public static String getPhotoAddress(String city, String district, String street) {
        return join("", city, district, street);
    }

    /**
     * The non-empty parts joined with "·"; "" when all are empty.
     */
    public static String getTopicAddress(String... parts) {
        return join("·", parts);
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String getVideoShowTime(long millis) {
        return DateUtils.getVideoDuration(millis);
    }

    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (isStrNull(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
