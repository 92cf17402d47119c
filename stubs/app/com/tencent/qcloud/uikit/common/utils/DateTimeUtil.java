// Stand-in for TUIKit's DateTimeUtil (not served): formats a time relative to now.
package com.tencent.qcloud.uikit.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /** "刚刚" within a minute, "N分钟前" within an hour, "HH:mm" today, "昨天 HH:mm",
     *  "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String getTimeFormatText(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < 60_000) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 3_600_000) {
            return diff / 60_000 + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern = "yyyy-MM-dd HH:mm";
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
