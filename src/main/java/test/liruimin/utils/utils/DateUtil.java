/*
 * Checks the current day against yyyy-MM-dd strings. getTime reports whether today lies between
 * start and end, with both ends inclusive. It combines before-checks against today's midnight with
 * IsToday for the equal-day case. Parsing uses the default time zone, and unparseable input gives
 * false.
 */
package test.liruimin.utils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static boolean getTime(String start, String end){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Formatting and then parsing drops the time of day, so dateNew is today's midnight. A
        // start of today is not before it, which is why IsToday handles that case.
        String newDate = simpleDateFormat.format(date);
        Date dateNew = null;
        Date firstDate = null;
        Date lastDate = null;
        try {
            dateNew= simpleDateFormat.parse(newDate);
            firstDate = simpleDateFormat.parse(start);
            lastDate = simpleDateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // every check is evaluated up front, before the combined condition
        firstDate.before(dateNew);
        IsToday(start);
        dateNew.before(lastDate);
        IsToday(end);
        // If start is yesterday and end is today, the first test passes through before() and the
        // second through IsToday, giving true; a start of tomorrow gives false.
        if (firstDate.before(dateNew)||IsToday(start)){
             if (dateNew.before(lastDate)||IsToday(end)){
                return true;
             }else {
                return false;
            }
        }else {
            return false;
        }
    }

    public static boolean IsToday(String date) {
        /**当前时间*/
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        /**获取指定时间*/
        Calendar pre = Calendar.getInstance();
        Date predate = null;
        try {
            predate = getDateFormat().parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        pre.setTime(predate);
        if (pre.get(Calendar.YEAR) == (calendar.get(Calendar.YEAR))) {
            // Only the same year and day-of-year count as today, so dates in other years never
            // match.
            int diffDay = pre.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
           if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    public static SimpleDateFormat getDateFormat() {
        // Each call returns a new instance, so callers never share one; SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd");
    }


    public static String getDate(){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }


}
