package test.liruimin.utils.utils;

/**
 * Handed on to blankj's TimeUtils: 刚刚 / N秒前 / N分钟前 / 今天HH:mm / 昨天HH:mm / yyyy-MM-dd.
 */
public class TimeUtils {

    public static String getFriendlyTimeSpanByNow(long millis) {
        return com.blankj.utilcode.util.TimeUtils.getFriendlyTimeSpanByNow(millis);
    }
}
