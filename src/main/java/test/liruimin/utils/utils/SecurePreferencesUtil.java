/*
 * Wipes every key in SPUtils' default preferences file; clear(true) commits synchronously, so the
 * data is gone when the call returns.
 */
package test.liruimin.utils.utils;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

/**
 * 用户数据存储：SPUtils 的默认文件，登录所得的 id、token、uniqueId 等都在其中。
 */
public class SecurePreferencesUtil {

    /**
     * 清空全部用户数据（撤回隐私政策同意时调用）。
     */
    public static void clearData(Context context) {
        SPUtils.getInstance().clear(true);
    }
}
