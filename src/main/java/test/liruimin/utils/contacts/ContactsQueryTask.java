/*
 * Runs contact queries off the main thread and hands each result to a callback on the main thread.
 * Every fetch method first cancels the unfinished query held in currentTask. It then submits a new
 * query to a single-thread executor and starts a short-lived thread that blocks on that future and
 * posts the list through a main-looper Handler. With one worker, queries run one at a time in
 * submission order. cleanup shuts the executor down, after which any fetch call is rejected.
 */
package test.liruimin.utils.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import test.liruimin.utils.contacts.utils.ContactQueryUtils;

public class ContactsQueryTask {
    private Context context;
    /**
     * One worker thread: a new query starts only after the previous one, even a cancelled one, has
     * left the worker.
     */
    private ExecutorService executorService;
    /**
     * Future of the most recent query, replaced on every fetch call and read only to cancel one
     * that has not finished.
     */
    private Future<List<ContactInfo>> currentTask;

    public ContactsQueryTask(Context context) {
        this.context = context;
        executorService = Executors.newSingleThreadExecutor();
    }

    public interface ContactsFetchCallback {
        void onContactsFetched(List<ContactInfo> contacts);
    }

    public void fetchContacts(String keyword, ContactsFetchCallback callback) {
        // 如果已经有正在执行的任务，取消它
        if (currentTask != null && !currentTask.isDone()) {
            // cancel(true) interrupts the query if it is running or drops it if still queued; its
            // waiting thread then gets CancellationException, so an older request's callback does
            // not fire.
            currentTask.cancel(true);
        }

        currentTask = executorService.submit(() -> ContactQueryUtils.getContactDetails(context, keyword));
        // Capture this request's own future, because by the time the waiter runs, currentTask may
        // already point at a later query.
        Future<List<ContactInfo>> task = currentTask;

        // A separate thread blocks on get(), so the calling thread never waits for the query.
        new Thread(() -> {
            try {
                List<ContactInfo> contacts = task.get();

                // Posting to the main looper lets the callback touch views; a null callback simply
                // discards the result.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onContactsFetched(contacts);
                    }
                });
            } catch (CancellationException e) {
                Log.e("ContactsQueryTask", "任务被取消", e);
            } catch (ExecutionException e) {
                // 记录异常
                Log.e("ContactsQueryTask", "任务执行失败", e);

                e.printStackTrace();
            } catch (InterruptedException e) {
                // 记录异常
                Log.e("ContactsQueryTask", "任务被中断", e);
                // get() clears the interrupt flag when it throws, so it is set again here.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    public void fetchContactsByTimeRange(String keyword, Long startTime, Long endTime, ContactsFetchCallback callback) {
        // 如果已经有正在执行的任务，取消它
        if (currentTask != null && !currentTask.isDone()) {
            currentTask.cancel(true);
        }

        currentTask = executorService.submit(() -> {
            // Both bounds null means no time filter and falls back to the same query as
            // fetchContacts; if only one bound is null it still goes to the range query.
            if (startTime == null && endTime == null) {
                return ContactQueryUtils.getContactDetails(context, keyword);
            }
            return ContactQueryUtils.queryContactsByTimeRange(context, keyword, startTime, endTime, true);
        });
        Future<List<ContactInfo>> task = currentTask;

        new Thread(() -> {
            try {
                List<ContactInfo> contacts = task.get();

                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onContactsFetched(contacts);
                    }
                });
            } catch (CancellationException e) {
                Log.e("ContactsQueryTask", "任务被取消", e);
            } catch (ExecutionException e) {
                // 记录异常
                Log.e("ContactsQueryTask", "任务执行失败", e);

                e.printStackTrace();
            } catch (InterruptedException e) {
                // 记录异常
                Log.e("ContactsQueryTask", "任务被中断", e);
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    public void getUngroupedContacts(String keyword, ContactsFetchCallback callback) {
        // 如果已经有正在执行的任务，取消它
        if (currentTask != null && !currentTask.isDone()) {
            currentTask.cancel(true);
        }

        currentTask = executorService.submit(() -> ContactQueryUtils.getUngroupedContacts(context, keyword));
        Future<List<ContactInfo>> task = currentTask;

        new Thread(() -> {
            try {
                List<ContactInfo> contacts = task.get();

                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) {
                        callback.onContactsFetched(contacts);
                    }
                });
            } catch (CancellationException | InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }).start();
    }

    // 清理资源的方法
    public void cleanup() {
        // shutdown lets a queued or running query finish, but any later fetch call's submit throws
        // RejectedExecutionException.
        executorService.shutdown();
    }
}
