/*
 * Reads the current display metrics, so the width follows configuration changes such as rotation.
 */
package test.liruimin.utils.utils;

import android.content.Context;

public class UIUtil {

    /**
     * 窗口宽度（像素），例如 1080。
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
