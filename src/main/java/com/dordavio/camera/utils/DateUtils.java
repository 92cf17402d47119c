package com.dordavio.camera.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Times from the server are decimal millisecond strings; a String that does not
 * parse as a number formats as "".
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String format(String time, String pattern) {
        Long millis = toMillis(time);
        return millis == null ? "" : format(millis, pattern);
    }

    private static Long toMillis(String time) {
        if (time == null) {
            return null;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Relative text for past times: 刚刚, N分钟前, N小时前, 昨天 HH:mm, then the date (with the year
     * only outside the current year).
     */
    private static String getRelativeTime(String time) {
        Long millis = toMillis(time);
        if (millis == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (isSameDay(millis, now)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (isSameDay(millis + DAY_MILLIS, now)) {
            return "昨天 " + format(millis, "HH:mm");
        }
        return isSameYear(millis, now) ? format(millis, "MM-dd") : format(millis, "yyyy-MM-dd");
    }

    /**
     * The current time, shown as the last refresh time of pull lists.
     */
    public static String getDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd", the form dateToStamp and dateToStampDay read back.
     */
    public static String getDay(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String getDay(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * Same "yyyy-MM-dd" form, used for the anniversary and birthday fields.
     */
    public static String getDay2(long time) {
        return getDay(time);
    }

    public static String getHour(long time) {
        return format(time, "HH:mm");
    }

    public static String getHour(String time) {
        return format(time, "HH:mm");
    }

    public static String getMonth(long time) {
        return format(time, "MM月dd日");
    }

    public static String getMonth3(long time) {
        return format(time, "yyyy年MM月dd日");
    }

    /**
     * Today's date for the album list header.
     */
    public static String getChineseDay() {
        return format(System.currentTimeMillis(), "yyyy年MM月dd日 EEEE");
    }

    public static String getPhotoChineseDay(String time) {
        return format(time, "yyyy年MM月dd日");
    }

    public static String getPhotoDetailDay(String time) {
        return format(time, "yyyy.MM.dd");
    }

    public static String getPhotoMonth(long time) {
        return format(time, "yyyy年MM月dd日 HH:mm");
    }

    public static String getCheckedPhotoTime(String time) {
        return format(time, "yyyy年MM月dd日 HH:mm");
    }

    public static String getWaterMarkDay(long time) {
        return format(time, "yyyy.MM.dd");
    }

    public static String getPhotoRecommendTime(String time) {
        return getRelativeTime(time);
    }

    public static String getPhotoTime(String time) {
        return getRelativeTime(time);
    }

    public static String getTopicPublishTime(String time) {
        return getRelativeTime(time);
    }

    public static String getMsgCommentTime(String time) {
        return getRelativeTime(time);
    }

    public static String getDiaryMissRepliedTime(String time) {
        return getRelativeTime(time);
    }

    /**
     * "HH:mm" for today, "昨天" for yesterday, "MM-dd" this year and "yyyy-MM-dd" before.
     */
    public static String getMsgTime(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return format(time, "HH:mm");
        }
        if (isSameDay(time + DAY_MILLIS, now)) {
            return "昨天";
        }
        return isSameYear(time, now) ? format(time, "MM-dd") : format(time, "yyyy-MM-dd");
    }

    public static String getMsgTime(String time) {
        Long millis = toMillis(time);
        return millis == null ? "" : getMsgTime(millis);
    }

    public static String getDiaryPublishDay(String time) {
        return format(time, "dd");
    }

    public static String getDiaryPublishMonth(String time) {
        return format(time, "M");
    }

    public static String getDiaryPublishTime(String time) {
        return format(time, "HH:mm");
    }

    public static String getDiaryTipsSendTime(String time) {
        return format(time, "MM月dd日 HH:mm");
    }

    public static String getPayTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String getExpirydate(String time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatDate(String time) {
        return format(time, "yyyy.MM.dd");
    }

    public static String getUserTopicsMonth(long time) {
        return format(time, "MM");
    }

    public static String getUserTopicsYear(long time) {
        return format(time, "yyyy");
    }

    public static String getCreateVlogBySysCoverTime(long time) {
        return format(time, "MM月dd日");
    }

    public static String getCreateVlogBySysGroupTime(long time) {
        return format(time, "yyyy年MM月");
    }

    /**
     * Midnight of the time's day, so every time of one day gives the same key.
     */
    public static long getSdkImagesDateGroup(long time) {
        Calendar calendar = calendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Date getDateFromMillions(String time) {
        Long millis = toMillis(time);
        return new Date(millis == null ? 0 : millis);
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String getVideoDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static boolean isSameYear(long time1, long time2) {
        return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
    }

    /**
     * True when both times fall in the same month; false when either does not parse.
     */
    public static boolean isCreatedInSameTime(String time1, String time2) {
        Long t1 = toMillis(time1);
        Long t2 = toMillis(time2);
        return t1 != null && t2 != null && isSameMonth(t1, t2);
    }

    /**
     * True when time1 is before time2; false when either does not parse.
     */
    public static boolean isDateEarlier(String time1, String time2) {
        Long t1 = toMillis(time1);
        Long t2 = toMillis(time2);
        return t1 != null && t2 != null && t1 < t2;
    }

    /**
     * Whole days from time2 up to time1, counting a started day as one; never below 0.
     */
    public static int daysBetweenDays(String time1, String time2) {
        Long t1 = toMillis(time1);
        Long t2 = toMillis(time2);
        if (t1 == null || t2 == null || t1 <= t2) {
            return 0;
        }
        return (int) ((t1 - t2 + DAY_MILLIS - 1) / DAY_MILLIS);
    }

    /**
     * New VIP expiry: buyVipType 1 adds a month, 2 a quarter and 3 a year to the given time.
     */
    public static long getVipExpirtDay(long time, int buyVipType) {
        Calendar calendar = calendar(time);
        switch (buyVipType) {
            case 2:
                calendar.add(Calendar.MONTH, 3);
                break;
            case 3:
                calendar.add(Calendar.YEAR, 1);
                break;
            default:
                calendar.add(Calendar.MONTH, 1);
                break;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Number of days in the month; month is 1-based.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to a millisecond string, or null when it does not parse.
     */
    public static String dateToStamp(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime());
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd" to a millisecond string, or null when it does not parse.
     */
    public static String dateToStampDay(String date) {
        long time = dateToStampDayLong(date);
        return time == 0 ? null : String.valueOf(time);
    }

    /**
     * "yyyy-MM-dd" to milliseconds, or 0 when it does not parse.
     */
    public static long dateToStampDayLong(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
