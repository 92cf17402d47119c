/*
 * Null-tolerant string helpers for emptiness, blankness, exact and case-insensitive equality, and
 * ordering with nulls. The equality checks compare lengths first and only then compare characters,
 * using String.equals when both arguments are Strings and CharSequenceUtils.regionMatches
 * otherwise.
 */
package com.dordavio.camera.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        } else if (cs1 != null && cs2 != null) {
            if (cs1.length() != cs2.length()) {
                return false;
            } else {
                // A StringBuilder "ab" compared with the String "ab" passes the length check and
                // goes to regionMatches over 2 characters, case-sensitive.
                return cs1 instanceof String && cs2 instanceof String ? cs1.equals(cs2) : CharSequenceUtils.regionMatches(cs1, false, 0, cs2, 0, cs1.length());
            }
        } else {
            return false;
        }
    }

    public static boolean equalsIgnoreCase(CharSequence cs1, CharSequence cs2) {
        if (cs1 != null && cs2 != null) {
            if (cs1 == cs2) {
                return true;
            } else if (cs1.length() != cs2.length()) {
                return false;
            } else {
                return CharSequenceUtils.regionMatches(cs1, true, 0, cs2, 0, cs1.length());
            }
        } else {
            // Reached when at least one argument is null: one null gives false, and two nulls give
            // true.
            return cs1 == cs2;
        }
    }

    /**
     * null, "" and " \t" all return true; "a " returns false as soon as it reaches 'a'.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs != null) {
            int strLen = cs.length();
            if (strLen != 0) {
                for(int i = 0; i < strLen; ++i) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static CharSequence checkChar(CharSequence charSequence){
        // Blank input comes back as "", so "  " or null becomes ""; any other input is returned as
        // is.
        return isNotBlank(charSequence)?charSequence:"";
    }

    public static int compare(String str1, String str2) {
        return compare(str1, str2, true);
    }

    /**
     * compare(null, "a") gives -1 when nullIsLess is true and 1 when it is false, while two nulls
     * give 0 through the reference check.
     */
    public static int compare(String str1, String str2, boolean nullIsLess) {
        if (str1 == str2) {
            return 0;
        }
        if (str1 == null) {
            return nullIsLess ? -1 : 1;
        }
        if (str2 == null) {
            return nullIsLess ? 1 : -1;
        }
        return str1.compareTo(str2);
    }
}
