/*
 * Picks a call-time label by comparing the timestamp with local midnight today and yesterday, then
 * with the current year.
 */
package test.liruimin.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeCountUtil {

    /**
     * 通话记录时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年内更早 MM-dd，往年 yyyy-MM-dd。
     */
    public static String getTimeShowString(long millis) {
        Calendar today = Calendar.getInstance();
        // Read before the calendar is moved, since stepping back one day on the first of January
        // would change the year.
        int year = today.get(Calendar.YEAR);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        // Calendar rolls over month and year ends, so on the first of a month the start of
        // yesterday lands on the last day of the previous month.
        today.add(Calendar.DAY_OF_MONTH, -1);
        long startOfYesterday = today.getTimeInMillis();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Date date = new Date(millis);
        if (millis >= startOfToday) {
            return format("HH:mm", date);
        } else if (millis >= startOfYesterday) {
            return "昨天 " + format("HH:mm", date);
        } else if (then.get(Calendar.YEAR) == year) {
            return format("MM-dd", date);
        }
        return format("yyyy-MM-dd", date);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
