package test.liruimin.utils.utils;

import android.content.Context;

/**
 * 加密存储：应用私有的 SharedPreferences 文件。
 */
public class SecurePreferencesUtil {

    private static final String FILE_NAME = "secure_preferences";

    /**
     * 清空全部加密存储（撤回隐私政策同意时调用）。
     */
    public static void clearData(Context context) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
