/*
 * Wraps ContentResolver calls for contact groups around the Context given at construction. It
 * creates, renames and deletes Groups rows, lists groups with member counts, and reads or changes
 * the GroupMembership rows in Data that tie contacts to a group. The id list from
 * getContactIdsByGroupId is the input getContactsByIds takes, and that method rebuilds ContactInfo
 * objects from Data rows. removeContactsFromGroup and addContactsToGroup can be called in turn to
 * move contacts between groups. Each method runs its own queries, and the only shared state is the
 * Context.
 */
package test.liruimin.utils.contacts.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.bean.GroupInfo;
import test.liruimin.utils.contacts.ContactInfo;

public class ContactGroupUtils {
    /**
     * Every method reaches the provider through this Context's ContentResolver.
     */
    private Context context;

    public ContactGroupUtils(Context context) {
        this.context = context;
    }

    // 删除分组
    public boolean deleteGroup(long groupId) {
        Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
        ContentResolver contentResolver = context.getContentResolver();

        int rowsDeleted = contentResolver.delete(groupUri, null, null);

        // True when the provider reports at least one affected row; an unknown id gives false.
        return rowsDeleted > 0;
    }
    // 重命名分组
    public boolean renameGroup(long groupId, String newName) {
        Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, newName);

        ContentResolver contentResolver = context.getContentResolver();
        // Only TITLE changes and the row id stays the same, so memberships keyed by GROUP_ROW_ID
        // still point at the group.
        int rowsUpdated = contentResolver.update(groupUri, values, null, null);

        return rowsUpdated > 0;
    }

    // 创建新分组
    public long createGroup(String groupName) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, groupName);
        values.put(ContactsContract.Groups.GROUP_VISIBLE, 1); // 设置为可见
        Uri uri = context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
        // Returns -1 when the provider gives back a null Uri for the insert.
        if (uri != null) {
            return ContentUris.parseId(uri);
        } else {
            return -1;
        }
    }

    // 获取分组下的所有联系人的ID
    public List<Long> getContactIdsByGroupId(long groupId) {
        List<Long> contactIds = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = {ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID};
        // GROUP_ROW_ID is the shared data1 column, so the MIMETYPE filter keeps other data kinds
        // whose data1 happens to equal the id from matching.
        String selection = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(groupId), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                // One id is added per membership row, so a contact with more than one raw contact
                // in the group can appear more than once.
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID));
                    contactIds.add(contactId);
                }
            } finally {
                cursor.close();
            }
        }
        return contactIds;
    }

    // 根据联系人ID集合获取联系人信息
    public List<ContactInfo> getContactsByIds(List<Long> contactIds) {
        List<ContactInfo> contacts = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        // An empty list returns at once, which also keeps the IN clause from being built with
        // nothing inside it.
        if (contactIds.isEmpty()) {
            return contacts;
        }

        // 构建联系人ID集合的查询条件
        StringBuilder builder = new StringBuilder();
        // Example: ids [5, 9] build "5,9", so the selection reads contact_id IN (5,9). The numbers
        // are joined into the text directly rather than bound as arguments.
        for (int i = 0; i < contactIds.size(); i++) {
            builder.append(contactIds.get(i));
            if (i < contactIds.size() - 1) {
                builder.append(",");
            }
        }
        String selection = ContactsContract.Data.CONTACT_ID + " IN (" + builder.toString() + ")";

        // 查询联系人表中的信息（姓名、公司、职位等）
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,          // 查询电话号码
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,  // 查询姓名
                ContactsContract.CommonDataKinds.Note.NOTE,   // 查询备注
                ContactsContract.CommonDataKinds.Organization.TITLE,
                ContactsContract.CommonDataKinds.Organization.COMPANY,  // 查询公司
                ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS //查询家庭住址
        };

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, null, ContactsContract.Data.CONTACT_ID);

        Map<Long, ContactInfo> contactMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                String mimeType = cursor.getString(1);
                String phoneNumber = cursor.getString(2);
                String displayName = cursor.getString(3);
                // 获取或创建 ContactInfo 对象
                ContactInfo contactInfo;
                // Rows are grouped by contact id. The first row seen creates the ContactInfo and
                // gives it an initial name, which a StructuredName row replaces when one arrives.
                if (contactMap.containsKey(contactId)) {
                    contactInfo = contactMap.get(contactId);
                } else {
                    contactInfo = new ContactInfo();
                    contactInfo.setContactId(contactId);
                    contactInfo.setName(displayName);
                    contactMap.put(contactId, contactInfo);
                }
                // 根据 mimeType 获取相应的数据
                switch (mimeType) {
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        contactInfo.addPhoneNumber(phoneNumber);
                        break;
                    case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                        String name = cursor.getString(2);
                        contactInfo.setName(name);
                        break;
                    case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                        String remarks = cursor.getString(2);
                        contactInfo.setRemarks(remarks);
                        break;
                    case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        String company = cursor.getString(2);
                        if (company != null) {
                            contactInfo.setCompany(company);
                        }
                        // Index 5 is the TITLE column, the only value read here that is not stored
                        // in data1.
                        String jobTitle = cursor.getString(5);
                        if (jobTitle != null) {
                            contactInfo.setJobTitle(jobTitle);
                        }
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        String address = cursor.getString(2);
                        contactInfo.setAddress(address);
                        break;
                }
            }
            cursor.close();
        }

        // The list follows HashMap iteration order, not the CONTACT_ID sort used in the query.
        contacts.addAll(contactMap.values());
        return contacts;
    }

    /**
     * 从指定联系人分组中批量移除联系人的关联
     */
    public boolean removeContactsFromGroup(long fromGroupId, List<ContactInfo> contacts) {
        // Runs one delete per contact, limited to GroupMembership rows of fromGroupId, so the
        // contact itself and its other groups stay. Returns true once the loop finishes, even if
        // no rows matched. An exception stops the loop, keeps the earlier deletes and returns
        // false.
        ContentResolver resolver = context.getContentResolver();

        try {
            for (ContactInfo contactInfo : contacts) {
                long contactId = contactInfo.getContactId();

                // 删除该联系人与指定分组的关联
                String deleteSelection = ContactsContract.Data.CONTACT_ID + " = ? AND "
                        + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] deleteSelectionArgs = new String[]{
                        String.valueOf(contactId),
                        String.valueOf(fromGroupId),
                        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                };

                resolver.delete(ContactsContract.Data.CONTENT_URI, deleteSelection, deleteSelectionArgs);

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 批量添加联系人到指定分组
     */
    public int addContactsToGroup(long toGroupId, List<ContactInfo> contacts) {
        // Membership rows attach to a raw contact, so each contact's raw contact id is looked up
        // first, and contacts with none are skipped. The return value counts inserts that gave
        // back a Uri.
        int addedCount = 0;
        ContentResolver resolver = context.getContentResolver();

        for (ContactInfo contact : contacts) {
            long contactId = contact.getContactId();
            // 查询 rawContactId
            String[] projection = {ContactsContract.RawContacts._ID};
            String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
            String[] selectionArgs = {String.valueOf(contactId)};
            Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
            // Only the first raw contact the query returns is added to the group.
            if (cursor != null && cursor.moveToFirst()) {
                long rawContactId = cursor.getLong(0);
                cursor.close();
                ContentValues values = new ContentValues();
                values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, toGroupId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

                Uri uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                if (uri != null) {
                    addedCount++;
                }
            }
            if (cursor != null) cursor.close();
        }

        return addedCount;
    }

    /**
     * 获取所有联系人分组信息
     */
    public List<GroupInfo> getGroups() {
        List<GroupInfo> groups = new ArrayList<>();
        
        String[] projection = {
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.DELETED
        };
        
        // Groups marked deleted are left out of the list.
        String selection = ContactsContract.Groups.DELETED + " = 0";
        
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Groups.CONTENT_URI,
                projection,
                selection,
                null,
                null
        );
        
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long groupId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE));
                // Each group costs one extra query to count its members.
                int count = getGroupContactsCount(groupId);
                GroupInfo groupInfo = new GroupInfo(groupId, title, count);
                groups.add(groupInfo);
            }
            cursor.close();
        }
        
        return groups;
    }
    
    /**
     * 获取指定分组中的联系人数量
     */
    private int getGroupContactsCount(long groupId) {
        Uri dataUri = ContactsContract.Data.CONTENT_URI;
        String[] projection = null;
        // Counts GroupMembership data rows for the group; only getCount is used, so no column of
        // the null projection is read.
        String selection = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(groupId), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
        };

        Cursor cursor = context.getContentResolver().query(dataUri, projection, selection, selectionArgs, null);
        int count = 0;
        
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        
        return count;
    }
}
