package one.widebox.dsejims2.components.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic in the device time zone. Day dates are local midnight, the same instant the
 * server's task dates are read as, so Realm equality queries on "date" match.
 */
public class CalendarHelper {

    /**
     * Today at 00:00:00.000 local time.
     */
    public static Date today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static int getYear(Date date) {
        return get(date, Calendar.YEAR);
    }

    /**
     * 0-based month, as DatePickerDialog takes it.
     */
    public static int getMonth(Date date) {
        return get(date, Calendar.MONTH);
    }

    public static int getDayOfMonth(Date date) {
        return get(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar days, so midnight stays midnight across a daylight-saving change.
     */
    public static Date increaseDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date increaseHours(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    private static int get(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
