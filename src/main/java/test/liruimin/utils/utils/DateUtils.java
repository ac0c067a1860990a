/*
 * Formats dates in the device's default locale and time zone, building a new SimpleDateFormat per
 * call because that class is not thread-safe to share.
 */
package test.liruimin.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 用于文件名的时间串，例如 20240501093005（无 / 和 :）。
     */
    public static String dateStr10(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date);
    }

    /**
     * 毫秒时间戳显示为 yyyy-MM-dd HH:mm:ss。
     */
    public static String dateStr4(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
