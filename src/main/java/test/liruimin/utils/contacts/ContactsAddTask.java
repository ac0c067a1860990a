/*
 * Adds a list of contacts in pages of 50 on an AsyncTask while a horizontal progress dialog shows
 * the elapsed seconds, then shows a result dialog that reports success to the listener. The
 * constructor does all the setup and starts the task at once, so each instance runs one import.
 * The work runs in doInBackground through addInPages and add, and progress and timing come back on
 * the main thread. The keep-screen-on flag set at the start is cleared only when the result dialog
 * is built.
 */
package test.liruimin.utils.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import test.liruimin.utils.contacts.utils.ContactAddUtils;

public class ContactsAddTask {
    /**
     * Created without a Looper argument, so it posts to the constructing thread's looper; the
     * constructor must therefore run on a thread with a Looper, such as the main thread.
     */
    Handler handler;
    long startTime;
    private ProgressDialog pd;
    private Activity activity;
    private String prefix;
    private int selectedIndex;
    private OnContactsAddListener listener;

    public ContactsAddTask(Activity activity, List<ContactInfo> list, String prefix, int selectedIndex, OnContactsAddListener listener) {
        this.activity = activity;
        this.prefix = prefix;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        initProgressDialog();
        handler = new Handler();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Started last, after the dialog and handler exist, because onPreExecute uses both.
        new AddressBookAsyncTask().execute(list);
    }

    /**
     * Reposts itself every 1000 ms only while the dialog is showing, so dismissing the dialog ends
     * the loop, and onPostExecute also removes any pending tick. Example: 3.4 s after startTime
     * the title shows 3 seconds, since the division truncates.
     */
    private void startElapsedTimeUpdater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    long currentTime = System.currentTimeMillis();
                    long elapsedSeconds = (currentTime - startTime) / 1000;
                    pd.setTitle("正在创建联系人，\n用时" + elapsedSeconds + "秒");
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void initProgressDialog() {
        pd = new ProgressDialog(activity);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("正在创建联系人，请耐心等待");
    }

    private void resultDialog(final boolean success, long useTime) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String message = success ? "同步成功！请到通讯录中查看\n用时：" + useTime + " 秒" : "同步失败！请联系软件客服";
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener runs only after the user taps the button, not when the task ends.
                if (listener != null) {
                    listener.onContactsAdd(success);
                }
            }
        }).create().show();

    }

    public interface OnContactsAddListener {
        void onContactsAdd(boolean success);
    }

    @SuppressLint("StaticFieldLeak")
    private class AddressBookAsyncTask extends AsyncTask<List<ContactInfo>, Integer, Integer> {

        @Override
        protected Integer doInBackground(List<ContactInfo>... params) {
            // groupCache is reached through the class, so it outlives a single task; it is cleared
            // at the start of every run.
            ContactAddUtils.groupCache.clear();
            pd.setMax(params[0].size());
            return addInPages(params[0]);
        }


        @Override
        protected void onPreExecute() {
            // Set on the main thread before the first tick, which reads it.
            startTime = System.currentTimeMillis();
            pd.show();
            startElapsedTimeUpdater();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the page index, so the bar shows the items done before that page: page
            // 2 shows 100.
            pd.setProgress(values[0] * 50);
        }

        @Override
        protected void onPostExecute(Integer result) {
            pd.dismiss();
            handler.removeCallbacksAndMessages(null);
            long endTime = System.currentTimeMillis();
            //计算用时（秒）
            long elapsedTime = (endTime - startTime) / 1000;
            // Any positive result from addInPages counts as success.
            resultDialog(result > 0, elapsedTime);
        }

        /**
         * Returns 0 at the first page whose add returns 0, leaving later pages unadded, and
         * returns 1 otherwise. Example: 120 contacts give 3 pages, 0–49, 50–99 and 100–119. With
         * 100 contacts, page is 3 but the last one is empty, so it returns 1 without a third add,
         * and an empty list returns 1 at once.
         */
        public int addInPages(List<ContactInfo> addressList) {
            int sizeAll = addressList.size();
            int page = sizeAll / 50 + 1;
            boolean lastPageEmpty = sizeAll % 50 == 0;
            for (int p = 0; p < page; p++) {
                List<ContactInfo> subList;
                publishProgress(p);
                if (p == page - 1) {
                    if (lastPageEmpty) {
                        return 1;
                    }
                    subList = addressList.subList(50 * p, sizeAll);
                } else {
                    subList = addressList.subList(50 * p, 50 * (p + 1));
                }
                if (add(subList) == 0)
                    return 0;
            }
            return 1;
        }

        /**
         * Returns 0 when either exception is thrown, which addInPages treats as failure.
         */
        private int add(List<ContactInfo> addressList) {
            int add_success = 0;
            try {
                add_success = ContactAddUtils.batchAddContact(addressList, activity, prefix, selectedIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            return add_success;
        }
    }
}
