package one.widebox.dsejims2.components.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * String checks and the date texts used on screen and on the wire. A new SimpleDateFormat is made
 * per call, because callers run on the main thread and on Realm background threads.
 */
public class StringHelper {

    private static final String[] DAYS_OF_WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * "yyyy-MM-dd"; null gives "".
     */
    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * "HH:mm" (24 h); null gives "".
     */
    public static String formatTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * 星期一 … 星期日; null gives "".
     */
    public static String formatDayOfWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DAYS_OF_WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Parses "yyyy-M-d" or "yyyy-MM-dd" to local midnight of that day; bad input gives null.
     */
    public static Date parseDate(String s) {
        return parse(s, "yyyy-MM-dd");
    }

    /**
     * Parses the server's "yyyy-MM-dd HH:mm:ss" text; blank or bad input gives null.
     */
    public static Date parseDateLogTime(String s) {
        return parse(s, "yyyy-MM-dd HH:mm:ss");
    }

    public static Integer parseInt(String s) {
        return Integer.valueOf(s);
    }

    /**
     * Trimmed text; null gives "".
     */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static Date parse(String s, String pattern) {
        if (isBlank(s)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
