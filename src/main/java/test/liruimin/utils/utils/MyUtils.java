/*
 * Unrelated static helpers for phone-number display, file-size lookup, opening the in-app web page
 * and reading the version name; none keeps state between calls.
 */
package test.liruimin.utils.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

import test.liruimin.utils.activity.WebViewActivity;

public class MyUtils {

    /**
     * 号码的显示形式：去掉空格、横线和 +86/0086 前缀，11 位手机号按 3-4-4 分组，例如
     * "+86 13812345678" 显示为 "138 1234 5678"。其他号码原样返回；空号码（隐藏号码）显示为 "未知号码"。
     */
    public static String getMobile(String number) {
        if (number == null || number.trim().isEmpty()) return "未知号码";
        // Strips whitespace and hyphens first, so "0086 138-1234-5678" becomes "008613812345678"
        // and then, without the prefix, "13812345678".
        String n = number.replaceAll("[\\s-]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        // A 1 followed by exactly ten digits; anything longer or shorter keeps its original form.
        if (n.matches("1\\d{10}")) {
            return n.substring(0, 3) + " " + n.substring(3, 7) + " " + n.substring(7);
        }
        // Returns the trimmed input, not the stripped one, so a number written with hyphens keeps
        // them.
        return number.trim();
    }

    /**
     * 文件大小（字节）：file:// 取文件长度，content:// 查 OpenableColumns.SIZE；
     * -1 表示未知。
     */
    public static long getFileSize(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // File.length gives 0 for a missing file, so this branch does not return -1.
            return new File(uri.getPath()).length();
        }
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the cursor; a null cursor, no row or a null SIZE falls through
        // to -1.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /**
     * 打开网页：WebViewActivity 读取 extras "title" 和 "url"。
     */
    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, needs the
            // new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 本应用的 versionName，例如 "1.2.0"；取不到时为 ""。
     */
    public static String longVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in the package data, hence the "" fallback.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
