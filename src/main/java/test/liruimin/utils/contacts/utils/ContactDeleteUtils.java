/*
 * Deletes contacts from the Android contacts provider by the contact id held in each ContactInfo,
 * in three separate ways that share no state. batchDeleteContacts1 and batchDeleteContacts2 each
 * send one applyBatch. The first deletes by Contacts URI, and the second deletes RawContacts and
 * Data rows by a CONTACT_ID selection. batchDeleteContacts3 issues one delete call per contact.
 * All three return void, so outcomes show only in the log.
 */
package test.liruimin.utils.contacts.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import test.liruimin.utils.contacts.ContactInfo;

public class ContactDeleteUtils {
    public static void batchDeleteContacts1(Context context, List<ContactInfo> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            Log.w("batchDeleteContacts", "联系人列表为空，跳过删除操作");
            return;
        }
        
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (ContactInfo contactInfo : contacts) {
            // A contact id that matches nothing yields an operation that deletes no rows, and
            // applyBatch does not fail because of it.
            long contactId = contactInfo.getContactId();
            
            // 使用 ContactsContract 删除整个联系人（而不是单独删除 RawContact）
            // 这样可以确保所有相关的 RawContact 和数据都被正确删除
            try {
                ops.add(ContentProviderOperation
                        .newDelete(ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, contactId
                        ))
                        .build());
            } catch (Exception e) {
                Log.e("batchDeleteContacts", "无法构建删除操作，联系人 ID: " + contactId, e);
            }
        }

        // 批量执行删除操作
        try {
            // All operations go in one call; if the call throws, the exception is logged and the
            // method returns normally.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            // The logged total is the input list size, not the number of rows the provider
            // reports.
            Log.i("batchDeleteContacts", "联系人批量删除成功，总计删除: " + contacts.size() + " 个联系人");
        } catch (Exception e) {
            Log.e("batchDeleteContacts", "批量删除联系人失败", e);
        }
    }
    /**
     * There is no null or empty check here, so an empty list sends an empty batch.
     */
    public static void batchDeleteContacts2(Context context, List<ContactInfo> contacts) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (int i = 0; i < contacts.size(); i++) {
            ContactInfo contactInfo = contacts.get(i);
            long contactId = contactInfo.getContactId();
            // Adds two operations per contact: a delete of its RawContacts matched on CONTACT_ID,
            // then a delete of Data rows matched on CONTACT_ID.
            operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)})
                    .build());
            operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)})
                    .build());
        }
        // Only RemoteException and OperationApplicationException are caught; any other exception
        // from applyBatch reaches the caller.
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);

            Log.i("batchDeleteContacts", "批量删除操作成功");
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            Log.e("batchDeleteContacts", "批量删除失败");
        }
    }

    /**
     * Each contact is deleted in its own call, so a failure on one is printed and the loop moves
     * on to the next. Deletes already done stay done.
     */
    public static void batchDeleteContacts3(Context context, List<ContactInfo> contacts){
        ContentResolver contentResolver = context.getContentResolver();

        for (int i = 0; i < contacts.size(); i++) {
            ContactInfo contactInfo = contacts.get(i);
            long contactId = contactInfo.getContactId();
            try {

                int deletedRows = contentResolver.delete(
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                        null,
                        null
                );

                // 如果 contentResolver.delete 返回值不大于 0，表示联系人删除失败
                if (deletedRows <= 0) {
                    Log.e("test", "无法删除联系人 " + contactId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
