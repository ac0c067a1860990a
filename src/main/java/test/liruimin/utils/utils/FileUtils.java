/*
 * Gets files out of the app's private storage in two ways. One path shares an existing file
 * through a FileProvider content URI and a chooser. The other copies the file into a subfolder of
 * the public Downloads directory. For the copy, a target Uri comes from a MediaStore Downloads
 * insert on Android 10 and above, or from a plain file path below that. The bytes are then
 * streamed through the ContentResolver, and the public path is returned on success.
 */
package test.liruimin.utils.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void shareFile(Context context, String path,String authorities) {
        File exportFile = new File(path);
        if (exportFile.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The URI authority is the given string plus ".provider", so a FileProvider must be
            // declared with exactly that authority.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authorities + ".provider", exportFile));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 设置Excel文件的MIME类型
            shareIntent.setType("application/vnd.ms-excel");
            // setFlags replaces every flag added so far, including the read grant above, which is
            // why the grant is added again on the next line. The new-task flag lets a non-Activity
            // context start the chooser.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
        } else {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /*** 将私有目录的文件拷贝到公共Download目录
     * 参数说明
     * @param context 上下文
     * @param fileFullName 分享文件存放路径
     * @param fileName  文件名
     * @param secondDirName  文件存放二级目录名
     */
    public static String copyPrivateToDownload(Context context, String fileFullName, String fileName, String secondDirName) {
        Uri targetFileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android10+ 通过MediaStore向公共Download目录插入文件
            ContentValues values =  new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.TITLE, fileName);

            // RELATIVE_PATH places the entry under Download/secondDirName, for example
            // Download/reports for secondDirName "reports" and fileName "a.xls".
            values.put(MediaStore.Downloads.RELATIVE_PATH, "Download/" + secondDirName);
            Uri externalContentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            targetFileUri = context.getContentResolver().insert(externalContentUri, values);
        } else {// Android10以下直接写入公共Download目录
            String targetDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + secondDirName;
            File dirFile = new File(targetDirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String targetPath = targetDirPath + File.separator + fileName;
            targetFileUri = Uri.fromFile(new File(targetPath));
        }
        boolean result = copySandFileToExternalUri(context, fileFullName, targetFileUri);
        if (result) {
            // The returned path is built from the names, not read back from the target Uri. Both
            // branches give the same form, for example .../Download/reports/a.xls.
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + secondDirName + "/" + fileName;
        } else
            return null;
    }

    /*** 拷贝应用沙盒目录内的文件到外部公共存储区
     * 参数说明
     * @param context 上下文
     * @param sandboxFileFullName  沙盒目录内的文件的 全名文件路径
     * @param externalUri 目标外部存储Uri
     */
    public static boolean copySandFileToExternalUri(Context context, String sandboxFileFullName, Uri externalUri) {
        ContentResolver resolver = context.getContentResolver();
        FileInputStream  inputStream  = null;
        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(externalUri);
            File file = new File(sandboxFileFullName);
            if (file.exists()) {
                inputStream = new FileInputStream (file);
                // Copies in 1 KB chunks, writing only the l bytes each read returned and flushing
                // after every chunk.
                byte[] b = new byte[1024];
                int l;
                while ((l = inputStream .read(b)) != -1) {
                    outputStream.write(b, 0, l);
                    outputStream.flush();
                }
            }
            // A missing sandbox file copies nothing, so it counts as a failure.
            return file.exists();
        } catch (Exception e) {
            Log.e("", "copy SandFile To ExternalUri. e = " + e.toString());
            return false;
        } catch (Throwable t) {
            // Errors that are not Exceptions also end the copy with false, but without logging.
            return false;
        } finally {
            // Closing runs whether the copy succeeded or failed. A failure to close is logged but
            // does not change the value already returned.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream  != null) {
                    inputStream .close();
                }
                Log.d("", " input stream and output stream close successful.");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("", " input stream and output stream close fail. e = " + e.toString());
            }
        }
    }
}
