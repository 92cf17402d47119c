/*
 * Parses HTML into styled text, choosing the legacy-mode overload on Android N and later.
 */
package com.dordavio.camera.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {
    public static Spanned fromHtml(String str) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(str);
    }
}
