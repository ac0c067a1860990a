/*
 * Runs each contact-group operation of ContactGroupUtils off the main thread and delivers its
 * result to a callback on the main thread. Every public method creates its own single-thread
 * executor, runs one call, posts the result through the main-looper handler, and shuts the
 * executor down right after submitting. Because each call gets a separate executor, calls made in
 * a row may run at the same time and finish in any order.
 */
package test.liruimin.utils.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import test.liruimin.utils.bean.GroupInfo;
import test.liruimin.utils.contacts.utils.ContactGroupUtils;

public class ContactsGroupsTask {

    private Handler handler;
    private ContactGroupUtils utils;

    public ContactsGroupsTask(Context context) {
        // Bound to the main looper, so callbacks reach the main thread whatever thread calls these
        // methods.
        handler = new Handler(Looper.getMainLooper());
        utils = new ContactGroupUtils(context);
    }

    /**
     * Invoked once per call, on the main thread, with the worker's result.
     */
    public interface Callback<T> {
        void onResult(T data);
    }

    public void fetchGroups(Callback<List<GroupInfo>> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            List<GroupInfo> groups = utils.getGroups();
            handler.post(() -> callback.onResult(groups));
        });
        // shutdown only stops new submissions; the task already queued still runs, and the thread
        // ends after it.
        executorService.shutdown();
    }

    public void createGroup(String title, Callback<Long> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            long groupId = utils.createGroup(title);
            handler.post(() -> callback.onResult(groupId));
        });
        executorService.shutdown();
    }

    public void renameGroup(long groupId, String newTitle, Callback<Boolean> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            boolean success = utils.renameGroup(groupId, newTitle);
            handler.post(() -> callback.onResult(success));
        });
        executorService.shutdown();
    }

    public void deleteGroup(long groupId, Callback<Boolean> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            boolean success = utils.deleteGroup(groupId);
            handler.post(() -> callback.onResult(success));
        });
        executorService.shutdown();
    }

    public void fetchContactsByGroupId(long groupId, Callback<List<ContactInfo>> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            // Runs in two steps on the same worker: first the group's contact ids, then the
            // contacts for those ids.
            List<Long> contactIds = utils.getContactIdsByGroupId(groupId);
            List<ContactInfo> contacts = utils.getContactsByIds(contactIds);
            handler.post(() -> callback.onResult(contacts));
        });
        executorService.shutdown();
    }

    public void addContactsToGroup(long groupId, List<ContactInfo> contacts, Callback<Integer> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            int addedCount = utils.addContactsToGroup(groupId, contacts);
            handler.post(() -> callback.onResult(addedCount));
        });
        executorService.shutdown();
    }

    public void addContactToGroup(long groupId, ContactInfo contact, Callback<Boolean> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            List<ContactInfo> contacts = new ArrayList<>();
            contacts.add(contact);
            // Wraps the single contact in a list to reuse the batch call; success means at least
            // one contact was added.
            boolean success = utils.addContactsToGroup(groupId, contacts) > 0;
            handler.post(() -> callback.onResult(success));
        });
        executorService.shutdown();
    }

    public void removeContactsFromGroup(long groupId, List<ContactInfo> contacts, Callback<Boolean> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            boolean success = utils.removeContactsFromGroup(groupId, contacts);
            handler.post(() -> callback.onResult(success));
        });
        executorService.shutdown();
    }
}
