/*
 * Adds contacts through ContactAddUtilsV2 on an AsyncTask and shows the processed count, the added
 * count and the elapsed seconds in a progress dialog, then a result dialog that reports to the
 * listener. Construction only prepares the dialog, the handler and the keep-screen-on flag, and
 * start() launches the work. When the work ends, onPostExecute resets isRunning, stops the timer,
 * clears the screen flag and passes on the success count.
 */
package test.liruimin.utils.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import test.liruimin.utils.contacts.utils.ContactAddUtilsV2;

public class ContactsAddTaskV2 {
    private static final String TAG = "ContactsAddTaskV2";
    private ProgressDialog progressDialog;
    private Handler handler;
    private long startTime;
    /**
     * Set by start() and reset in onPostExecute, both on the main thread, so start() calls made
     * while a run is active do nothing.
     */
    private boolean isRunning;
    private Activity activity;
    private List<ContactInfo> contacts;
    private String prefix;
    private int selectedIndex;
    private OnContactsAddListener listener;

    public ContactsAddTaskV2(Activity activity, List<ContactInfo> contacts, String prefix, int selectedIndex, OnContactsAddListener listener) {
        this.activity = activity;
        this.contacts = contacts;
        this.prefix = prefix;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        this.handler = new Handler();
        initProgressDialog();
        // 防止息屏
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void start() {
        if (isRunning) return;
        isRunning = true;
        // Set before execute so that the first timer tick, one second after onPreExecute, measures
        // from this run's start.
        startTime = System.currentTimeMillis();
        new ContactAddAsyncTask().execute();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在创建联系人，请耐心等待");
        // The max is fixed from the list size at construction, which matches the processed count
        // published later.
        progressDialog.setMax(contacts.size());
    }

    /**
     * Reposts itself each second only while the dialog is showing; the loop ends when the dialog
     * is dismissed or when onPostExecute removes the callbacks.
     */
    private void startElapsedTimeUpdater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    long currentTime = System.currentTimeMillis();
                    long elapsedSeconds = (currentTime - startTime) / 1000;
                    progressDialog.setTitle("正在创建联系人，\n用时" + elapsedSeconds + "秒");
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void showResultDialog(boolean success, int successCount, long useTime) {
        String message = success ?
                String.format("同步成功！\n成功添加 %d 个联系人\n用时：%d 秒", successCount, useTime) :
                "同步失败！请联系软件客服";

        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // successCount > 0 gives the same flag as success, since onPostExecute
                            // derived success the same way.
                            listener.onContactsAdd(successCount > 0, successCount, useTime);
                        }
                    }
                })
                .show();
    }


    @SuppressLint("StaticFieldLeak")
    private class ContactAddAsyncTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            startElapsedTimeUpdater();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // Any exception turns the result into 0, which onPostExecute shows as failure.
                return ContactAddUtilsV2.batchAddContacts(contacts, activity, prefix, selectedIndex, new ContactAddUtilsV2.ProgressListener() {
                    @Override
                    public void onProgress(int processed, int total, int successCount) {
                        // values[0] is processed and values[1] is successCount; total is not
                        // published.
                        publishProgress(processed, successCount);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "添加联系人失败: " + e.getMessage());
                return 0;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the processed count, measured against a max of contacts.size(); the
            // message shows values[1], the running success count.
            progressDialog.setProgress(values[0]);
            progressDialog.setMessage("已添加 " + values[1] + " 个联系人");
        }

        @Override
        protected void onPostExecute(Integer successCount) {
            isRunning = false;
            progressDialog.dismiss();
            handler.removeCallbacksAndMessages(null);
            long endTime = System.currentTimeMillis();
            long elapsedTime = (endTime - startTime) / 1000;
            // 移除息屏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Example: 30 contacts added after 12.7 s shows success with 30 contacts and 12
            // seconds.
            showResultDialog(successCount > 0, successCount, elapsedTime);
        }
    }

    public interface OnContactsAddListener {
        void onContactsAdd(boolean success, int successCount, long elapsedTime);
    }
}
