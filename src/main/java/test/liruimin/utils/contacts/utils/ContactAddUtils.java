package test.liruimin.utils.contacts.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;

/**
 * Adds one page of contacts (ContactsAddTask sends at most 50) in a single applyBatch. Names follow
 * the rule of ContactAddUtilsV2 and ScreeningNumberAdapter: prefix-name[-field].
 */
public class ContactAddUtils {

    private static final String LOG_TAG = "ContactAddUtils";

    // 组缓存：组名 -> Groups._ID，ContactsAddTask 每次开始时清空
    public static final Map<String, Long> groupCache = new HashMap<>();

    /**
     * 批量添加联系人
     *
     * @param list          本页联系人
     * @param context       上下文
     * @param prefix        姓名前缀（可为空）
     * @param selectedIndex 附加到姓名后的字段：-1 不附加，0 公司，1 职位，2 地址，3 分组，4 备注
     * @return 添加的联系人数量，0 表示失败
     */
    public static int BatchAddContact2(List<ContactInfo> list, Context context, String prefix, int selectedIndex)
            throws RemoteException, OperationApplicationException {
        if (list == null || list.isEmpty()) return 0;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (ContactInfo contact : list) {
            // Index of this contact's raw contact insert; its data rows back-reference it.
            int rawIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true)
                    .build());
            String displayName = contactName(contact, prefix, selectedIndex);
            if (!StringUtils.isEmpty(displayName)) {
                ops.add(dataInsert(rawIndex, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, displayName).build());
            }
            for (String phone : contact.getPhoneNumbers()) {
                if (!StringUtils.isEmpty(phone)) {
                    ops.add(dataInsert(rawIndex, Phone.CONTENT_ITEM_TYPE)
                            .withValue(Phone.NUMBER, phone)
                            .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
                }
            }
            if (!StringUtils.isEmpty(contact.getCompany()) || !StringUtils.isEmpty(contact.getJobTitle())) {
                ContentProviderOperation.Builder org = dataInsert(rawIndex, Organization.CONTENT_ITEM_TYPE);
                if (!StringUtils.isEmpty(contact.getCompany())) org.withValue(Organization.COMPANY, contact.getCompany());
                if (!StringUtils.isEmpty(contact.getJobTitle())) org.withValue(Organization.TITLE, contact.getJobTitle());
                ops.add(org.build());
            }
            if (!StringUtils.isEmpty(contact.getAddress())) {
                ops.add(dataInsert(rawIndex, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.FORMATTED_ADDRESS, contact.getAddress()).build());
            }
            if (!StringUtils.isEmpty(contact.getRemarks())) {
                ops.add(dataInsert(rawIndex, Note.CONTENT_ITEM_TYPE)
                        .withValue(Note.NOTE, contact.getRemarks()).build());
            }
            if (!StringUtils.isEmpty(contact.getGroup())) {
                long groupId = groupIdByTitle(context, contact.getGroup());
                // -1: the group could be neither found nor created, so the contact gets none
                if (groupId > 0) {
                    ops.add(dataInsert(rawIndex, GroupMembership.CONTENT_ITEM_TYPE)
                            .withValue(GroupMembership.GROUP_ROW_ID, groupId).build());
                }
            }
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RuntimeException e) {
            // e.g. a missing WRITE_CONTACTS permission: reported as 0, which stops the import
            Log.e(LOG_TAG, "applyBatch failed: " + e.getMessage());
            return 0;
        }
        return list.size();
    }

    private static ContentProviderOperation.Builder dataInsert(int rawIndex, String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withYieldAllowed(true);
    }

    /**
     * Example: prefix "A", name "Tom", selectedIndex 0 and company "X" give "A-Tom-X".
     */
    private static String contactName(ContactInfo contact, String prefix, int selectedIndex) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(prefix)) sb.append(prefix).append("-");
        sb.append(contact.getName());
        switch (selectedIndex) {
            case 0: sb.append("-").append(contact.getCompany()); break;
            case 1: sb.append("-").append(contact.getJobTitle()); break;
            case 2: sb.append("-").append(contact.getAddress()); break;
            case 3: sb.append("-").append(contact.getGroup()); break;
            case 4: sb.append("-").append(contact.getRemarks()); break;
        }
        return sb.toString();
    }

    /**
     * Groups._ID of the group with this title: from groupCache, else an existing group (restored
     * if it was deleted), else a new one. -1 when none can be had.
     */
    private static long groupIdByTitle(Context context, String title) {
        Long cached = groupCache.get(title);
        if (cached != null) return cached;
        long groupId = -1;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.DELETED},
                ContactsContract.Groups.TITLE + " = ?", new String[]{title}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    groupId = cursor.getLong(0);
                    if (cursor.getInt(1) != 0) {
                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.Groups.DELETED, 0);
                        resolver.update(ContactsContract.Groups.CONTENT_URI, values,
                                ContactsContract.Groups._ID + " = ?", new String[]{String.valueOf(groupId)});
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (groupId == -1) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.TITLE, title);
            Uri uri = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
            if (uri != null) groupId = ContentUris.parseId(uri);
        }
        if (groupId != -1) groupCache.put(title, groupId);
        return groupId;
    }
}
