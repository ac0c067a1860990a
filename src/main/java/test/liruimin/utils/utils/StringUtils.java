package test.liruimin.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * True for null or "". Whitespace is not empty.
     */
    public static boolean isEmpty(String str) {
        return com.blankj.utilcode.util.StringUtils.isEmpty(str);
    }

    /**
     * 创建/下单时间的显示文字：毫秒时间戳格式化为 yyyy-MM-dd HH:mm。
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
