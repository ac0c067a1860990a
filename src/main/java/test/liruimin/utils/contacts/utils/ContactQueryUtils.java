/*
 * Reads and edits contacts through the Android contacts provider and builds ContactInfo objects
 * from rows of the Data table. The lookup methods run one query per source and fold every Data row
 * of a contact into a single ContactInfo keyed by contact ID. getContactDetails and getContactById
 * then make a second pass over group-membership rows and turn each group ID into its title through
 * getGroupNameById. queryContactsByTimeRange first picks and orders contact IDs from the Contacts
 * table, then loads their Data rows and returns them in that order. updateContactInfo maps a
 * contact ID to its first raw contact and applies one update or insert for the chosen field.
 */
package test.liruimin.utils.contacts.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.contacts.ContactInfo;

/**
 * All methods are static and the class has no fields, so calls share no state. On the normal path
 * each cursor a method opens is closed before that method returns.
 */
public class ContactQueryUtils {
    // 按姓名模糊查询联系人详情
    public static List<ContactInfo> getContactDetails(Context context, String searchText) {
        List<ContactInfo> contactList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        // LIKE with a wildcard on both sides matches the text anywhere in the name, so "ua"
        // becomes "%ua%". The text is passed as a bound argument, so it is not spliced into the
        // SQL, but any % or _ the user types still acts as a wildcard.
        String selection = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
        String[] selectionArgs = {"%" + searchText + "%"};

        // The cursor below is read by position, and only indexes 0, 1, 2, 3 and 5 are used.
        // Reordering this array changes which value lands in which field.
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Organization.TITLE,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                ContactsContract.Data.DATA1
        };

        // Rows come back sorted by contact ID, so a contact's rows arrive together. The loop does
        // not rely on that, because it finds each contact through contactMap.
        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                ContactsContract.Data.CONTACT_ID
        );

        // A contact has many Data rows, one per phone, name, address and so on. This map gathers
        // them into one ContactInfo per contact ID.
        Map<Long, ContactInfo> contactMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                String mimeType = cursor.getString(1);
                String data1 = cursor.getString(2);
                String displayName = cursor.getString(3);

                ContactInfo contact;
                // The first row seen for a contact creates its entry, with the name read from
                // index 3. Later rows only add to that entry or overwrite its fields.
                if (contactMap.containsKey(contactId)) {
                    contact = contactMap.get(contactId);
                } else {
                    contact = new ContactInfo();
                    contact.setName(displayName);
                    contact.setContactId(contactId);
                    contactMap.put(contactId, contact);
                }

                // Row kinds not listed here, such as group-membership rows, are skipped. Phone
                // rows add up, but for single-valued fields the row read last wins. For example, a
                // contact with two phone rows and two address rows ends with both numbers and only
                // the address read second.
                switch (mimeType) {
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        contact.addPhoneNumber(data1);
                        break;
                    case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                        contact.setName(data1);
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        contact.setAddress(data1);
                        break;
                    case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                        contact.setRemarks(data1);
                        break;
                    case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        if (data1 != null) {
                            contact.setCompany(data1);
                        }
                        // The title is copied even when it is null. An organization row without a
                        // title therefore clears a title set by an earlier organization row.
                        contact.setJobTitle(cursor.getString(5));
                        break;
                }
            }
            cursor.close();
        }

        //查询分组信息
        Map<Long, String> groupNameMap = new HashMap<>();
        // This pass is not limited to the matched contacts. It scans every group-membership row in
        // the provider and drops those whose contact is not in contactMap.
        String groupSelection = ContactsContract.Data.MIMETYPE + " = ?";
        String[] groupSelectionArgs = {
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
        };

        String[] groupProjection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DATA1
        };

        Cursor groupCursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                groupProjection,
                groupSelection,
                groupSelectionArgs,
                null
        );

        if (groupCursor != null) {
            while (groupCursor.moveToNext()) {
                long contactId = groupCursor.getLong(0);
                // In a membership row, DATA1 holds the group's row ID, which is why it is read as
                // a long.
                long groupId = groupCursor.getLong(1);

                // groupNameMap caches titles, so each group ID costs one extra Groups query. For
                // example, 50 memberships spread over 3 groups with non-null titles trigger only 3
                // lookups.
                String groupName = groupNameMap.get(groupId);
                if (groupName == null) {
                    groupName = getGroupNameById(resolver, groupId);
                    groupNameMap.put(groupId, groupName);
                }

                // A contact that belongs to several groups keeps only the title read last.
                if (contactMap.containsKey(contactId)) {
                    ContactInfo contact = contactMap.get(contactId);
                    contact.setGroup(groupName);
                }
            }
            groupCursor.close();
        }

        // The result follows the iteration order of HashMap values, so it is sorted neither by
        // name nor by ID.
        contactList.addAll(contactMap.values());
        return contactList;
    }

    /**
     * Works in two phases: the Contacts table decides which contacts match and in what order, then
     * the Data table fills in their details. A null timestamp leaves that bound open, and a null
     * or blank searchText drops the name filter. With all of them unset, every contact that has
     * Data rows is returned.
     */
    public static List<ContactInfo> queryContactsByTimeRange(Context context, String searchText,
                                                             Long startTimestamp, Long endTimestamp,
                                                             boolean descendingOrder) {
        List<ContactInfo> contactList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        // 查询联系人基本信息并记录更新时间
        Map<Long, Long> contactUpdateTimes = new LinkedHashMap<>();

        // 只查询联系人表，获取ID和最后更新时间
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
        };

        // 构建查询条件
        StringBuilder selection = new StringBuilder();
        // selection and selectionArgs grow in step: each "?" appended needs exactly one argument,
        // in the same position.
        List<String> selectionArgs = new ArrayList<>();

        // Example: searchText "li", start 1000 and end 2000 give DISPLAY_NAME LIKE ? AND
        // CONTACT_LAST_UPDATED_TIMESTAMP >= ? AND CONTACT_LAST_UPDATED_TIMESTAMP <= ?, with
        // arguments "%li%", "1000" and "2000". With only an end bound, the clause is just the <=
        // part.
        if (searchText != null && !searchText.trim().isEmpty()) {
            selection.append(ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?");
            selectionArgs.add("%" + searchText + "%");
        }

        if (startTimestamp != null || endTimestamp != null) {
            // An AND is added only after a name clause that was already written, so the selection
            // never starts with AND.
            if (selection.length() > 0) selection.append(" AND ");

            if (startTimestamp != null) {
                selection.append(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " >= ?");
                selectionArgs.add(String.valueOf(startTimestamp));
            }

            if (endTimestamp != null) {
                // This inner AND is needed only when the lower bound was written just before.
                if (startTimestamp != null) selection.append(" AND ");
                selection.append(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " <= ?");
                selectionArgs.add(String.valueOf(endTimestamp));
            }
        }

        // 设置排序
        String sortOrder = descendingOrder ?
                ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC" :
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        // 执行查询
        Cursor cursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                selection.length() > 0 ? selection.toString() : null,
                selectionArgs.size() > 0 ? selectionArgs.toArray(new String[0]) : null,
                sortOrder
        );

        // The LinkedHashMap keeps the provider's sort order. That is newest update first when
        // descendingOrder is set, otherwise localized name ascending. An empty selection was
        // passed as null, so the provider applied no filter.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                long updateTime = cursor.getLong(1);
                contactUpdateTimes.put(contactId, updateTime);
            }
            cursor.close();
        }

        // 获取符合条件联系人的详细信息
        if (contactUpdateTimes.isEmpty()) {
            return contactList; // 无联系人符合条件
        }

        // 构建联系人ID列表
        List<String> idSelectionArgs = new ArrayList<>();

        // The IDs are written into an IN list as literals, not bound arguments. They come from
        // longs, so only digits and minus signs reach the SQL.
        StringBuilder idSelection = new StringBuilder();
        idSelection.append(ContactsContract.Data.CONTACT_ID + " IN ");

        // 拼接ID列表
        StringBuilder idList = new StringBuilder();
        // For example, IDs 7, 12 and 3 in scan order produce CONTACT_ID IN (7,12,3).
        for (Long id : contactUpdateTimes.keySet()) {
            if (idList.length() > 0) idList.append(",");
            idList.append(id);
        }
        idSelection.append("(").append(idList.toString()).append(")");

        // 添加原始查询条件
        if (searchText != null && !searchText.trim().isEmpty()) {
            // The name filter is repeated on the Data rows, and its "?" is the only bound argument
            // in this query. The time bounds need no repeat, because the ID list already reflects
            // them.
            idSelection.append(" AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?");
            idSelectionArgs.add("%" + searchText + "%");
        }

        // 查询详细信息
        String[] detailProjection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Organization.TITLE,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                ContactsContract.Data.DATA1
        };

        // No sort order is given here. The order is restored after the loop from the key order of
        // contactUpdateTimes.
        Cursor detailCursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                detailProjection,
                idSelection.toString(),
                idSelectionArgs.size() > 0 ? idSelectionArgs.toArray(new String[0]) : null,
                null
        );

        // Data rows are folded into one ContactInfo per contact, the same way as in
        // getContactDetails.
        Map<Long, ContactInfo> contactMap = new HashMap<>();

        if (detailCursor != null) {
            while (detailCursor.moveToNext()) {
                long contactId = detailCursor.getLong(0);
                String mimeType = detailCursor.getString(1);
                String data1 = detailCursor.getString(2);
                String displayName = detailCursor.getString(3);

                ContactInfo contact;
                if (contactMap.containsKey(contactId)) {
                    contact = contactMap.get(contactId);
                } else {
                    contact = new ContactInfo();
                    contact.setName(displayName);
                    contact.setContactId(contactId);

                    // 设置更新时间
                    Long updateTime = contactUpdateTimes.get(contactId);
                    // Every contact ID in this cursor was taken from contactUpdateTimes. The null
                    // check only guards the unboxing of the Long.
                    if (updateTime != null) {
                        contact.setUpdateTime(updateTime);
                    }

                    contactMap.put(contactId, contact);
                }

                // 填充其他字段
                switch (mimeType) {
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        contact.addPhoneNumber(data1);
                        break;
                    case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                        contact.setName(data1);
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        contact.setAddress(data1);
                        break;
                    case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                        contact.setRemarks(data1);
                        break;
                    case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        if (data1 != null) {
                            contact.setCompany(data1);
                        }
                        // As in getContactDetails, a null title from an organization row
                        // overwrites an earlier one.
                        contact.setJobTitle(detailCursor.getString(5));
                        break;
                }
            }
            detailCursor.close();
        }

        // The result follows the first scan's sortOrder, kept in contactUpdateTimes' key order.
        for (Long id : contactUpdateTimes.keySet()) {
            // A contact found by the first scan but left with no Data row in the second query is
            // dropped from the result.
            if (contactMap.containsKey(id)) contactList.add(contactMap.get(id));
        }
        return contactList;
    }

    //通过id获取组名
    private static String getGroupNameById(ContentResolver resolver, long groupId) {
        // Returns the TITLE of the Groups row with this _ID. It returns null when no such row
        // exists or the query gives no cursor.
        String groupName = null;
        Cursor cursor = resolver.query(
                ContactsContract.Groups.CONTENT_URI,
                new String[]{
                        ContactsContract.Groups._ID,
                        ContactsContract.Groups.TITLE
                },
                ContactsContract.Groups._ID + " = ?",
                new String[]{String.valueOf(groupId)},
                null
        );

        if (cursor != null) {
            // Only the first row is read. _ID is the table's key, so at most one row can match.
            if (cursor.moveToFirst()) {
                groupName = cursor.getString(1);
            }
            cursor.close();
        }
        return groupName;
    }

    // 获取未分组联系人
    public static List<ContactInfo> getUngroupedContacts(Context context, String searchText) {
        // Membership IDs are gathered across all contacts first, and getContactDetails then
        // narrows the list by name. A contact counts as grouped if it has any membership row,
        // whatever the group.
        List<ContactInfo> ungroupedContacts = new ArrayList<>();
        HashSet<Long> groupedContactIds = getGroupedContactIds(context.getContentResolver());

        // 获取所有联系人详情（复用现有查询方法）
        List<ContactInfo> allContacts = getContactDetails(context, searchText);

        // 过滤出未分组的联系人
        for (ContactInfo contact : allContacts) {
            // The result keeps the unsorted order in which getContactDetails returns contacts.
            if (!groupedContactIds.contains(contact.getContactId())) {
                ungroupedContacts.add(contact);
            }
        }

        return ungroupedContacts;
    }

    // 获取所有已分组的联系人ID
    private static HashSet<Long> getGroupedContactIds(ContentResolver resolver) {
        // The HashSet collapses a contact with several memberships into one entry and gives
        // constant-time lookups in the filter loop.
        HashSet<Long> groupedIds = new HashSet<>();

        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID},
                ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE},
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                groupedIds.add(cursor.getLong(0));
            }
            cursor.close();
        }

        return groupedIds;
    }

    /**
     * Returns true when the contact has at least one group-membership row. Only existence is
     * tested; the fetched DATA1 is never read.
     */
    private static boolean isContactInAnyGroup(ContentResolver resolver, long contactId) {
        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DATA1},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{
                        String.valueOf(contactId),
                        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                },
                null
        );

        // The null check short-circuits before moveToFirst, and moveToFirst is false on an empty
        // cursor. In both cases the contact counts as not grouped.
        boolean isGrouped = (cursor != null && cursor.moveToFirst());

        if (cursor != null) {
            cursor.close();
        }

        return isGrouped;
    }

    // 通过联系人ID获取详细联系人信息
    public static ContactInfo getContactById(Context context, long contactId) {
        if (contactId <= 0) {
            return null; // 无效ID直接返回空
        }

        ContentResolver resolver = context.getContentResolver();
        // The ContactInfo is built before the code knows the contact exists. hasData decides at
        // the end whether it is returned or discarded in favour of null.
        ContactInfo contact = new ContactInfo();
        contact.setContactId(contactId);

        boolean hasData = false;

        // 1. 获取联系人基本信息（姓名、电话、地址、备注、公司信息）
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Organization.TITLE,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                ContactsContract.Data.DATA1
        };

        // Unlike the search methods, this selects by contact ID, so all Data rows of the contact
        // come back in one cursor.
        String selection = ContactsContract.Data.CONTACT_ID + " = ?";
        String[] selectionArgs = {String.valueOf(contactId)};

        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                hasData = true;
                String mimeType = cursor.getString(1);
                String data1 = cursor.getString(2);
                String displayName = cursor.getString(3);

                // 避免空数据覆盖原有值，只在新数据非空时更新
                if (contact.getName().isEmpty() && displayName != null) {
                    // Only the first non-null display name fills the name, and a StructuredName
                    // row in the switch below still replaces it. The isEmpty() call above requires
                    // getName() to return a non-null value on a new ContactInfo.
                    contact.setName(displayName);
                }

                // Each branch skips null values, so unlike getContactDetails an empty row never
                // clears a field that is already set. Phone rows still add up, and for other
                // fields the last non-null row wins.
                switch (mimeType) {
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        if (data1 != null) {
                            contact.addPhoneNumber(data1);
                        }
                        break;
                    case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                        if (data1 != null) {
                            contact.setName(data1); // 优先使用结构化姓名
                        }
                        break;
                    case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                        if (data1 != null) {
                            contact.setAddress(data1); // 地址可能有多个，取最后一个非空
                        }
                        break;
                    case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                        if (data1 != null) {
                            contact.setRemarks(data1);
                        }
                        break;
                    case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        if (data1 != null) {
                            contact.setCompany(data1);
                        }
                        String jobTitle = cursor.getString(5);
                        if (jobTitle != null) {
                            contact.setJobTitle(jobTitle);
                        }
                        break;
                }
            }
            cursor.close();
        }

        // 如果没有查询到任何数据，返回null
        if (!hasData) {
            return null;
        }

        // 2. 获取联系人分组信息
        String groupSelection = ContactsContract.Data.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        // Only this contact's membership rows are fetched. If it belongs to several groups, only
        // the first row returned is used.
        String[] groupSelectionArgs = {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
        };

        String[] groupProjection = {ContactsContract.Data.DATA1};

        Cursor groupCursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                groupProjection,
                groupSelection,
                groupSelectionArgs,
                null
        );

        if (groupCursor != null) {
            if (groupCursor.moveToFirst()) {
                // DATA1 of a membership row is the group's row ID and is passed to
                // getGroupNameById. A null title leaves the group unset.
                long groupId = groupCursor.getLong(0);
                String groupName = getGroupNameById(resolver, groupId);
                if (groupName != null) {
                    contact.setGroup(groupName);
                }
            }
            groupCursor.close();
        }

        return contact;
    }

    /**
     * 更新联系人信息（支持姓名、公司、地址、备注、电话，且不覆盖无关字段）
     * @param context 上下文
     * @param contactId 联系人CONTACT_ID（非RawContact ID）
     * @param updateType 要更新的类型：3=姓名，1=公司，2=地址，0=备注，4=电话
     * @param newValue 新值（String类型）
     * @return true 更新成功，false 失败
     */
    public static boolean updateContactInfo(Context context, long contactId, int updateType, String newValue) {
        // Returns false for a non-positive ID without querying the provider.
        if (contactId <= 0) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        try {
            // 第一步：通过contactId获取对应的RawContactId（Data表操作必须用RawContactId）
            Cursor rawContactCursor = resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contactId)},
                    null
            );

            // Only the first raw contact found for this contact is edited. When a contact merges
            // several raw contacts, the others keep their old values. With no raw contact at all,
            // the method returns false.
            long rawContactId = -1;
            if (rawContactCursor != null && rawContactCursor.moveToFirst()) {
                rawContactId = rawContactCursor.getLong(0);
                rawContactCursor.close();
            } else {
                if (rawContactCursor != null) {
                    rawContactCursor.close();
                }
                return false;
            }

            // 第二步：根据类型更新对应字段（特定类型操作特定字段）
            if (updateType == 3) {
                // 3 = 姓名（更新StructuredName表）
                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                new String[]{String.valueOf(rawContactId),
                                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DATA1, newValue)
                        .build());
            } else if (updateType == 1) {
                // 1 = 公司（更新Organization表）
                // 先检查Organization表是否已有数据，有则更新，无则插入
                Cursor orgCursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID},
                        ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}, null);

                // This query only decides between update and insert. The update selects by raw
                // contact and MIME type, so it rewrites COMPANY on every organization row of that
                // raw contact and leaves other columns, such as TITLE, unchanged.
                if (orgCursor != null && orgCursor.moveToFirst()) {
                    // 已有公司数据，更新
                    operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                    new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE})
                            .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, newValue)
                            .build());
                } else {
                    // 无公司数据，插入
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, newValue)
                            .build());
                }
                // Closed once the operation is built, since only the result of moveToFirst was
                // needed.
                if (orgCursor != null) {
                    orgCursor.close();
                }
            } else if (updateType == 2) {
                // 2 = 地址（更新StructuredPostal表）
                // 先检查Address表是否已有数据，有则更新，无则插入
                Cursor addressCursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID},
                        ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}, null);

                // As with companies, the update writes DATA1 of every postal row of this raw
                // contact, so several addresses all end up with the new value.
                if (addressCursor != null && addressCursor.moveToFirst()) {
                    // 已有地址数据，更新
                    operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                    new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE})
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.DATA1, newValue)
                            .build());
                } else {
                    // 无地址数据，插入
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.DATA1, newValue)
                            .build());
                }
                if (addressCursor != null) {
                    addressCursor.close();
                }
            } else if (updateType == 0) {
                // 0 = 备注（更新Note表）
                // 同样处理已有数据更新或插入
                Cursor noteCursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID},
                        ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}, null);

                // Notes follow the same update-or-insert choice and write the NOTE column.
                if (noteCursor != null && noteCursor.moveToFirst()) {
                    // 更新备注信息
                    operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                    new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE})
                            .withValue(ContactsContract.CommonDataKinds.Note.NOTE, newValue)
                            .build());
                } else {
                    // 插入备注信息
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Note.NOTE, newValue)
                            .build());
                }
                if (noteCursor != null) {
                    noteCursor.close();
                }
            } else if (updateType == 4) {
                // 4 = 手机号（更新Phone表）
                // 先检查Phone表是否已有数据，有则更新，无则插入
                Cursor phoneCursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID},
                        ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);

                // Phones differ: the update targets a single row by the _ID read here, before the
                // cursor is closed below. Other numbers stay as they are. For example, with
                // numbers A and B, only the row the query returns first is replaced.
                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                    // 更新该RawContact下查到的第一条电话记录（其余号码保留）
                    operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(ContactsContract.Data._ID + " = ?",
                                    new String[]{String.valueOf(phoneCursor.getLong(0))})
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newValue)
                            .build());
                } else {
                    // 插入新电话（Type默认设为手机）
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newValue)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            .build());
                }
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
            }

            // 第三步：批量执行操作
            if (!operations.isEmpty()) {
                // applyBatch runs the single queued operation. results[0] holds its outcome, and
                // for an update its count is the number of rows changed.
                ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                // 没有姓名行（如只有号码的联系人）时更新不到任何行，改为插入
                if (updateType == 3 && results[0].count == 0) {
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.StructuredName.DATA1, newValue);
                    // The fallback insert runs outside the batch. It counts as a success when the
                    // provider returns a URI for the new row.
                    return resolver.insert(ContactsContract.Data.CONTENT_URI, values) != null;
                }
                // For types 0, 1, 2 and 4, true means the batch ran, even if an update matched no
                // rows.
                return true;
            }
            // Reached only when updateType is not one of 0 to 4, since each of those queues
            // exactly one operation.
            return false;

        } catch (RemoteException | OperationApplicationException e) {
            // Only provider and batch failures become false. Other unchecked exceptions still
            // propagate to the caller.
            e.printStackTrace();
            return false;
        }
    }
}
