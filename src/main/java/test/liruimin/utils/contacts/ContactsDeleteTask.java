/*
 * Deletes contacts in batches of 100 on a single-thread executor while a progress dialog with a
 * stop button is shown, then shows a result dialog. The constructor shows the dialog, sets
 * keep-screen-on and submits the work at once. The worker posts each batch's end index to the main
 * thread. After the loop it posts a completion step that dismisses the dialog, shows the result
 * unless the user stopped, and shuts the executor down. isCancelled links the stop button to the
 * worker.
 */
package test.liruimin.utils.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import test.liruimin.utils.contacts.utils.ContactDeleteUtils;

public class ContactsDeleteTask {
    private Activity activity;
    private List<ContactInfo> contactList;
    private ProgressDialog progressDialog;

    private ExecutorService executorService;

    private OnContactsDeletedListener listener;

    /**
     * Written on the main thread by the stop button and read by the worker between batches; a
     * batch that is already running still completes.
     */
    private volatile boolean isCancelled = false;

    /**
     * Chooses the ContactDeleteUtils method for the values 0, 1 or 2; any other value deletes
     * nothing but still reports progress and success.
     */
    private int model;

    public ContactsDeleteTask(Activity activity, List<ContactInfo> list, int model, OnContactsDeletedListener listener) {
        this.contactList = list;
        this.activity = activity;
        this.listener = listener;
        this.model = model;
        initProgressDialog();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        executorService = Executors.newSingleThreadExecutor();
        executorService.submit(() -> {
            int finished = deleteContactsInBatches(list);
            new Handler(Looper.getMainLooper()).post(() -> {
                dismissProgressDialog();
                // After a stop, the button has already shown the stopped dialog, so this step only
                // dismisses the dialog and shuts the executor down.
                if (!isCancelled) {
                    showResultDialog(finished > 0);
                }
                cleanup();
            });
        });
    }

    private int deleteContactsInBatches(List<ContactInfo> list) {
        int size = list.size();
        int page = size / 100 + 1;//处理分页问题
        boolean lastPageEmpty = (size % 100 == 0);//判断整数
        // Example: 250 contacts give 3 pages, 0–99, 100–199 and 200–249, with progress 100, 200
        // and 250. With 200 contacts the third page would be empty and the loop breaks, and an
        // empty list breaks at once and returns 1.
        for (int i = 0; i < page && !isCancelled; i++) {
            int startIndex = i * 100;
            int endIndex = Math.min(startIndex + 100, size);
            if (i == page - 1 && lastPageEmpty) {
                break;
            }
            List<ContactInfo> subList = list.subList(startIndex, endIndex);
            if (model == 0) {
                ContactDeleteUtils.batchDeleteContacts1(activity, subList);
            } else if (model == 1) {
                ContactDeleteUtils.batchDeleteContacts2(activity, subList);
            } else if (model == 2) {
                ContactDeleteUtils.batchDeleteContacts3(activity, subList);

            }
            // 更新进度
            android.os.Handler handler = new Handler(Looper.getMainLooper());
            // The page's end index: after the second page the bar shows 200.
            handler.post(() -> updateProgress(endIndex));
        }
        return isCancelled ? 0 : 1;
    }

    private void updateProgress(int progress) {
        progressDialog.setProgress(progress);
    }


    private void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在删除联系人，请稍候...");
        progressDialog.setMax(contactList.size());
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "停止",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancelled = true;
                        dismissProgressDialog();
                        showResultDialog(false);
                    }
                });
        // Shown from the constructor, so the dialog is up before the worker is submitted.
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    private void showResultDialog(boolean success) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The count is the size of the whole input list, not the number of batches actually
        // deleted.
        String message = success ? contactList.size() + " 个联系人删除成功" : "删除操作已停止";
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setCancelable(false)
                .setPositiveButton("好的", (dialog, which) -> {
                    if (listener != null) {
                        listener.onContactsDeleted(success);
                    }
                })
                .create()
                .show();
    }

    public interface OnContactsDeletedListener {
        void onContactsDeleted(boolean success);
    }

    /**
     * Called from the completion step; shutdown lets the submitted task finish.
     */
    public void cleanup() {
        executorService.shutdown();
    }
}
