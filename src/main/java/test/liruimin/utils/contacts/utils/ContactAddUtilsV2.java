/*
 * Inserts a list of ContactInfo records into the Android contacts provider in slices and reports
 * progress through ProgressListener. batchAddContacts picks a slice size from the list length and
 * hands each slice to addBatch, giving each slice up to three attempts. addBatch turns each
 * contact into one RawContacts insert plus Data inserts that point back to it. It resolves group
 * names through getOrCreateGroupId and sends all of the slice's operations in one applyBatch call.
 * The group id cache is static, so an id found in one call is reused by later calls in the same
 * process.
 */
package test.liruimin.utils.contacts.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;

public class ContactAddUtilsV2 extends ContactAddUtils {

    private static final String TAG = "ContactAddUtilsV2";

    // 默认批量大小，可根据设备性能调整
    private static final int DEFAULT_BATCH_SIZE = 50;

    // 重试配置
    private static final int MAX_RETRY_COUNT = 3;
    private static final int RETRY_DELAY = 1000; // 毫秒

    // 华为设备特定优化标志
    private static final boolean IS_HUAWEI = Build.MANUFACTURER.toLowerCase().contains("huawei");

    //组缓存，用于减少重复查询
    private static final Map<String, Long> groupCache = new HashMap<>();

    /**
     * 批量添加联系人，带进度回调和错误重试
     *
     * @param contacts 联系人列表
     * @param context 上下文
     * @param prefix 姓名前缀（可选）
     * @param appendField 附加到姓名后的字段（-1 表示不附加）
     * @param listener 进度监听器
     * @return 实际添加的联系人数量
     */
    public static int batchAddContacts(List<ContactInfo> contacts, Context context,
                                       String prefix, int appendField, ProgressListener listener) {
        if (contacts == null || contacts.isEmpty()) return 0;

        int successCount = 0;
        int totalSize = contacts.size();
        // Example: 250 contacts give a slice size of 30, so slices start at 0, 30 and so on up to
        // 240, and the last slice holds 10 contacts.
        int batchSize = calculateBatchSize(totalSize);

        for (int i = 0; i < totalSize; i += batchSize) {
            int end = Math.min(i + batchSize, totalSize);
            // subList is a view backed by contacts, so the list must not change structurally while
            // this loop runs.
            List<ContactInfo> batch = contacts.subList(i, end);

            boolean batchSuccess = false;
            int retryCount = 0;

            // Each slice gets at most MAX_RETRY_COUNT (3) attempts, with RETRY_DELAY (1000 ms)
            // between them and no wait after the last. A slice that fails all three attempts is
            // skipped, and its contacts are not counted.
            while (!batchSuccess && retryCount < MAX_RETRY_COUNT) {
                try {
                    int added = addBatch(batch, context, prefix, appendField);
                    // addBatch reports a failed applyBatch as 0, so 0 means try the whole
                    // batch again.
                    if (added > 0) {
                        successCount += added;
                        batchSuccess = true;
                    } else {
                        retryCount++;
                        if (retryCount < MAX_RETRY_COUNT) {
                            Thread.sleep(RETRY_DELAY);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown while operations are built, such as a failed group query,
                    // land here. An InterruptedException from the sleep in the else branch above
                    // also lands here and counts as a failed attempt.
                    Log.e(TAG, "添加联系人失败: " + e.getMessage());
                    retryCount++;
                    if (retryCount < MAX_RETRY_COUNT) {
                        try {
                            Thread.sleep(RETRY_DELAY);
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }

            // 更新进度
            if (listener != null) {
                // Called once per slice after its attempts end, with the slice's start offset, the
                // list size and the running success count; a slice that failed still triggers the
                // call.
                listener.onProgress(i, totalSize, successCount);
            }

            // 内存清理（针对华为设备）
            if (IS_HUAWEI) {
                System.gc();
            }
        }

        // Counts only contacts from slices whose applyBatch succeeded, so the result ranges from 0
        // to contacts.size().
        return successCount;
    }

    /**
     * 添加一个批次的联系人
     */
    private static int addBatch(List<ContactInfo> batch, Context context,
                                String prefix, int appendField)
            throws RemoteException, OperationApplicationException {

        // Builds one operation list for the whole slice so that it is applied in a single
        // applyBatch call. Returns the slice's contact count on success and 0 when applyBatch
        // throws.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int addedCount = 0;

        for (ContactInfo contact : batch) {
            // backRef is the index of this contact's RawContacts insert within operations, and
            // every Data insert below uses it to take the new raw contact id from that result.
            // Example: a first contact with a name and two phones fills indexes 0 to 3, so the
            // second contact's backRef is 4.
            int backRef = operations.size();
            // Counted per contact, even for a contact that ends up with only a RawContacts row and
            // no data rows.
            addedCount++;

            // 1. 添加原始联系人记录
            operations.add(createContactOperation(backRef));

            // 2. 添加姓名（带组信息）
            String displayName = buildContactName(contact, prefix, appendField);
            if (!StringUtils.isEmpty(displayName)) {
                operations.add(createNameOperation(backRef, displayName));
            }

            // 3. 添加电话号码
            for (String phone : contact.getPhoneNumbers()) {
                if (!StringUtils.isEmpty(phone)) {
                    operations.add(createPhoneOperation(backRef, phone));
                }
            }

            // 4. 添加组织信息
            if (!StringUtils.isEmpty(contact.getCompany()) || !StringUtils.isEmpty(contact.getJobTitle())) {
                operations.add(createOrganizationOperation(backRef, contact));
            }

            // 5. 添加地址
            if (!StringUtils.isEmpty(contact.getAddress())) {
                operations.add(createAddressOperation(backRef, contact.getAddress()));
            }

            //6.添加备注
            if (!StringUtils.isEmpty(contact.getRemarks())) {
                operations.add(createNoteOperation(backRef, contact.getRemarks()));
            }

            // 7. 添加组（可选）
            if (!StringUtils.isEmpty(contact.getGroup())) {
                // This lookup queries, and may insert into, the Groups table while operations are
                // still being built, so a group can exist even when the later applyBatch fails. An
                // id of 0 or below, such as the -1 from a failed creation, leaves the contact
                // without a membership row.
                long groupId = getOrCreateGroupId(context, contact.getGroup());
                if (groupId > 0) {
                    operations.add(createGroupOperation(backRef, groupId));
                }
            }
        }

        // 执行批量操作
        if (!operations.isEmpty()) {
            try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                return addedCount;
            } catch (Exception e) {
                Log.e(TAG, "批量添加联系人失败: " + e.getMessage());
                // Returning 0 instead of throwing is what makes batchAddContacts retry the whole
                // slice.
                return 0;
            }
        }

        return 0;
    }

    /**
     * 创建原始联系人操作
     */
    private static ContentProviderOperation createContactOperation(int backRef) {
        // The RawContacts row has a null account type and name, so it belongs to no sync account.
        // This is the row the later Data inserts reach through their back reference index.
        return ContentProviderOperation.newInsert(
                        ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * 创建姓名操作
     */
    private static ContentProviderOperation createNameOperation(int backRef, String name) {
        return ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        name)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * 创建电话操作
     */
    private static ContentProviderOperation createPhoneOperation(int backRef, String phone) {
        // Every number is stored with type TYPE_MOBILE, whatever its form.
        return ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * 创建组织操作
     */
    private static ContentProviderOperation createOrganizationOperation(
            int backRef, ContactInfo contact) {
        // Called only when the company or the job title is non-empty. Each column is set only when
        // its own value is non-empty, so one row can carry just one of them.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

        if (!StringUtils.isEmpty(contact.getCompany())) {
            builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY,
                    contact.getCompany());
        }

        if (!StringUtils.isEmpty(contact.getJobTitle())) {
            builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE,
                    contact.getJobTitle());
        }

        return builder.withYieldAllowed(true).build();
    }

    /**
     * 创建地址操作
     */
    private static ContentProviderOperation createAddressOperation(int backRef, String address) {
        return ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                        address)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * 创建备注操作
     */
    private static ContentProviderOperation createNoteOperation(int backRef, String remarks) {
        return ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Note.NOTE, remarks)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * 创建组操作
     */
    private static ContentProviderOperation createGroupOperation(int backRef, long groupId) {
        return ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                        groupId)
                .withYieldAllowed(true)
                .build();
    }

    /**
     * 构建联系人显示姓名
     */
    private static String buildContactName(ContactInfo contact, String prefix, int appendField) {
        // Example: prefix "A", name "Tom", appendField 0, company "X" give "A-Tom-X". With
        // -1 and no prefix the result is "Tom".
        StringBuilder nameBuilder = new StringBuilder();

        // 添加姓名前缀
        if (!StringUtils.isEmpty(prefix)) {
            nameBuilder.append(prefix).append("-");
        }

        // 添加联系人姓名
        nameBuilder.append(contact.getName());

        // 是否附加联系人的各字段组信息
        if(appendField!=-1){
            String field = null;
            // Any value other than -1 and 0 to 4 leaves field null, so nothing is appended.
            switch(appendField){
                case 0:field = contact.getCompany();break;
                case 1:field = contact.getJobTitle();break;
                case 2:field = contact.getAddress();break;
                case 3:field = contact.getGroup();break;
                case 4:field = contact.getRemarks();break;
            }
            // A field the contact lacks adds nothing, not "-null".
            if (!StringUtils.isEmpty(field)) nameBuilder.append("-").append(field);
        }

        return nameBuilder.toString();
    }

    /**
     * 获取或创建联系人组ID
     *
     * 优化说明：
     * 1. 使用缓存减少数据库查询
     * 2. 先查询组是否存在及是否已删除
     * 3. 如果存在且已删除，更新标记为未删除
     * 4. 如果不存在，创建新组
     *
     */
    private static long getOrCreateGroupId(Context context, String groupName) {
        // 先检查缓存
        if (groupCache.containsKey(groupName)) {
            // A cached id is returned without asking the provider, so a group removed after it was
            // cached still yields its old id.
            return groupCache.get(groupName);
        }

        long groupId = -1;
        ContentResolver resolver = context.getContentResolver();

        // 查询组是否存在，同时获取ID和删除状态
        String[] projection = new String[]{
                ContactsContract.Groups._ID,
                ContactsContract.Groups.DELETED
        };
        // Matching is on the exact title with no account filter; when several rows share a title,
        // only the first row the cursor returns is used.
        String selection = ContactsContract.Groups.TITLE + " = ?";
        String[] selectionArgs = new String[]{groupName};

        Cursor cursor = resolver.query(
                ContactsContract.Groups.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            // 组已存在
            int idIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
            int deletedIndex = cursor.getColumnIndex(ContactsContract.Groups.DELETED);

            if (idIndex != -1) {
                groupId = cursor.getLong(idIndex);
            }

            // 检查是否已删除，如果是则更新标记为未删除
            if (deletedIndex != -1 && cursor.getInt(deletedIndex) != 0) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Groups.DELETED, 0);
                String updateSelection = ContactsContract.Groups._ID + " = ?";
                String[] updateArgs = new String[]{String.valueOf(groupId)};

                int updated = resolver.update(
                        ContactsContract.Groups.CONTENT_URI,
                        values,
                        updateSelection,
                        updateArgs);

                if (updated > 0) {
                    Log.d("ContactGroup", "Deleted group restored: " + groupName);
                }
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // 组不存在，创建新组
            try {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Groups.TITLE, groupName);
                Uri resultUri = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
                // ContentUris.parseId throws when insert returns a null Uri, and the catch below
                // then leaves groupId at -1.
                groupId = ContentUris.parseId(resultUri);
                Log.e("test", "Group created: " + groupName);
            } catch (Exception e) {
                Log.e("test", "Failed to create group: " + groupName, e);
            }
        }


        // 如果获取到了有效的组ID，加入缓存
        if (groupId != -1) {
            // Failures are not cached, so the next call for the same title queries the provider
            // again.
            groupCache.put(groupName, groupId);
        }

        return groupId;
    }

    /**
     * 根据联系人数量动态计算最优批量大小
     */
    private static int calculateBatchSize(int totalContacts) {
        // Larger lists get smaller slices: 100 contacts give 50 (2 slices), 101 give 30 (4
        // slices), 1000 give 20 (50 slices) and 1001 give 10 (101 slices).
        if (totalContacts <= 100) {
            return DEFAULT_BATCH_SIZE;
        } else if (totalContacts <= 500) {
            return 30;
        } else if (totalContacts <= 1000) {
            return 20;
        } else {
            return 10;
        }
    }

    /**
     * 进度监听器接口
     */
    public interface ProgressListener {
        /**
         * processed is the start offset of the slice just handled, total is the list size and
         * successCount is the number of contacts added so far.
         */
        void onProgress(int processed, int total, int successCount);
    }
}
