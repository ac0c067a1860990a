/*
 * Static helpers over the system call log provider that count, delete and query rows through the
 * ContentResolver, then group the resulting records. The count method inlines the type value,
 * while the other queries use ? arguments and sort by DATE descending. Each row becomes a
 * CallRecord through buildCallRecordFromCursor, and every cursor is closed afterwards. The two
 * merge methods take such a list and set callCount on the records they keep. Callers need the call
 * log permissions; without them, the resolver calls throw SecurityException.
 */
package test.liruimin.utils.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallLogUtils {
    /**
     * 根据电话类型（如全部、来电、去电、未接等）获取通话记录的总数。
     *
     * @param context 上下文，用于访问内容解析器
     * @param callType 通话类型，0表示全部，其他值对应不同的通话类型
     * @return 返回指定类型的通话记录数量
     */
    public static int getCallLogCountByType(Context context, int callType) {
        // callType 0 leaves the selection null, so every row is counted. Any other value is
        // concatenated in; for example, 3 gives type = 3. A null cursor counts as 0.
        Cursor cursor = null;
        try {
            String selection = null;

            if (callType != 0) {
                selection  = CallLog.Calls.TYPE + " = " + callType;
            }

            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, null, null);
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes rows whose number equals the argument exactly and returns how many were removed. A
     * differently formatted copy of the number is not matched.
     */
    public static int deleteCallLogsByNumber(Context context, String number) {
        ContentResolver resolver = context.getContentResolver();
        String where = CallLog.Calls.NUMBER + " = ?";
        String[] selectionArgs = new String[]{number};
        return resolver.delete(CallLog.Calls.CONTENT_URI, where, selectionArgs);
    }

    /**
     * Deletes by row id and returns true when at least one row was removed, or false when no row
     * has that id.
     */
    public static boolean deleteCallLogById(Context context, long callId) {
        Uri uri = CallLog.Calls.CONTENT_URI;
        String selection = CallLog.Calls._ID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(callId)};
        int rowsDeleted = context.getContentResolver().delete(uri, selection, selectionArgs);
        return rowsDeleted > 0;
    }

    /**
     * callType 0 means all types. On Android 11 and above, limit and offset go into the Uri as
     * query parameters; for example, limit 20 with offset 40 asks the provider for the third page
     * of 20 newest-first rows. Below that version, both are ignored and every matching row is
     * returned.
     */
    public static List<CallRecord> queryCallLogsByType(Context context, int callType, int limit, int offset) {
        List<CallRecord> callLogList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        String selection = null;
        String[] selectionArgs = null;

        if (callType != 0) {
            selection = CallLog.Calls.TYPE + " = ?";
            selectionArgs = new String[]{String.valueOf(callType)};
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 及以上使用带 LIMIT 的 Uri
            Cursor cursor = resolver.query(
                    CallLog.Calls.CONTENT_URI.buildUpon()
                            .appendQueryParameter("limit", String.valueOf(limit))
                            .appendQueryParameter("offset", String.valueOf(offset))
                            .build(),
                    null,
                    selection,
                    selectionArgs,
                    CallLog.Calls.DATE + " DESC"
            );

            if (cursor != null) {
                try {
                    // Both branches drain the cursor the same way, and the finally block closes it
                    // even if building a record throws.
                    while (cursor.moveToNext()) {
                        CallRecord callRecord = buildCallRecordFromCursor(cursor);
                        callLogList.add(callRecord);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else {
            // Android 11 以下不带 LIMIT
            Cursor cursor = resolver.query(
                    CallLog.Calls.CONTENT_URI,
                    null,
                    selection,
                    selectionArgs,
                    CallLog.Calls.DATE + " DESC"
            );

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        CallRecord callRecord = buildCallRecordFromCursor(cursor);
                        callLogList.add(callRecord);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return callLogList;
    }


    /**
     * CACHED_NAME may be absent and is then read as null. The other columns are required;
     * getColumnIndexOrThrow throws IllegalArgumentException if one is missing. callCount is not
     * set here.
     */
    private static CallRecord buildCallRecordFromCursor(Cursor cursor) {
        CallRecord record = new CallRecord();
        record.setId(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls._ID)));
        // 在某些设备中，CallLog.Calls.CACHED_NAME 可能不存在
        record.setName(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME) != -1 ? cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)) : null);
        record.setNumber(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER)));
        record.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)));
        record.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION)));
        record.setType(cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE)));
        return record;
    }

    /**
     * Matches the number exactly and returns rows newest first. Any exception is printed and
     * swallowed, so the caller gets whatever rows were read before it, possibly an empty list.
     */
    public static List<CallRecord> getCallLogsByNumber(Context context, String phoneNumber) {
        List<CallRecord> callLogList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String selection = CallLog.Calls.NUMBER + " = ?";
            String[] selectionArgs = new String[]{phoneNumber};

            cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, selection, selectionArgs, CallLog.Calls.DATE + " DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallRecord callRecord = buildCallRecordFromCursor(cursor);
                    callLogList.add(callRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogList;
    }

    /**
     * Returns the first row of the newest-first order, or null when the log is empty or the query
     * returns no cursor.
     */
    public static CallRecord getLatestCallRecord(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        String sortOrder = CallLog.Calls.DATE + " DESC"; // 按日期降序排序，最新记录在前

        Cursor cursor = contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                null, // 查询所有字段
                null,
                null,
                sortOrder);

        CallRecord record = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    record = buildCallRecordFromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * The query is wrapped in % on both sides, so it matches anywhere in the cached name or
     * number; for example, 138 finds 13800001111. Any % or _ inside the query acts as a LIKE
     * wildcard, and rows with a null cached name can match only by number.
     */
    public static List<CallRecord> searchCallRecordsByNameOrNumber(Context context, String query) {
        List<CallRecord> callRecords = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        String selection = CallLog.Calls.CACHED_NAME + " LIKE ? OR " + CallLog.Calls.NUMBER + " LIKE ?";
        String[] selectionArgs = new String[]{
                "%" + query + "%",
                "%" + query + "%"
        };

        Cursor cursor = contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                CallLog.Calls.DATE + " DESC"
        );

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    callRecords.add(buildCallRecordFromCursor(cursor));
                }
            }
            finally {
                cursor.close();
            }
        }

        return callRecords;
    }

    /**
     * 获取全部历史通话记录
     */
    public static List<CallRecord> fetchAllCallLogs(Context context) {
        // Passes no selection, so every call log row is read, newest first.
        return queryCallLogs(context, null, null);
    }

    /**
     * 获取指定通话类型的记录
     */
    public static List<CallRecord> fetchCallLogsByType(Context context, int callType) {
        // Unlike queryCallLogsByType, the type is always applied as a filter here, so 0 matches
        // only rows whose type is 0.
        String selection = CallLog.Calls.TYPE + " = ?";
        String[] selectionArgs = {String.valueOf(callType)};
        return queryCallLogs(context, selection, selectionArgs);
    }

    /**
     * 获取按日期范围过滤的记录
     */
    public static List<CallRecord> fetchCallLogsByDateRange(Context context, long startTime, long endTime) {
        // BETWEEN includes both ends. The times are milliseconds since the epoch, as stored in
        // DATE.
        String selection = CallLog.Calls.DATE + " BETWEEN ? AND ?";
        String[] selectionArgs = {
                String.valueOf(startTime),
                String.valueOf(endTime)
        };
        return queryCallLogs(context, selection, selectionArgs);
    }

    /**
     * 同时按时间和类型过滤
     */
    public static List<CallRecord> fetchCallLogsByDateRangeAndType(Context context,
                                                                   long startTime,
                                                                   long endTime,
                                                                   int callType) {
        String selection = CallLog.Calls.DATE + " BETWEEN ? AND ? AND " + CallLog.Calls.TYPE + " = ?";
        String[] selectionArgs = {
                String.valueOf(startTime),
                String.valueOf(endTime),
                String.valueOf(callType)
        };
        return queryCallLogs(context, selection, selectionArgs);
    }

    /**
     * Shared query for the fetch methods; a null where returns all rows. moveToFirst guards the
     * do-while, so an empty cursor yields an empty list. Unlike getCallLogsByNumber, exceptions
     * reach the caller, though finally still closes the cursor.
     */
    private static List<CallRecord> queryCallLogs(Context ctx, String where, String[] args) {
        List<CallRecord> resultList = new ArrayList<>();
        Cursor cursor = null;

        try {
            // 按降序排序（最新记录在前）
            String sortOrder = CallLog.Calls.DATE + " DESC";

            cursor = ctx.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    null, // 查询所有字段
                    where,
                    args,
                    sortOrder
            );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CallRecord record = buildCallRecordFromCursor(cursor);

                    resultList.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Merges only consecutive records with the same number, so order matters; with newest-first
     * input A, A, B, A, the result is A(2), B(1), A(1). The kept record is the first of each run,
     * and the input records' callCount values are overwritten. A null number on any record after
     * the first throws NullPointerException from equals.
     */
    public static List<CallRecord> mergeCallRecords(List<CallRecord> callRecords) {
        List<CallRecord> mergedList = new ArrayList<>();
        if (callRecords == null || callRecords.isEmpty()) {
            return mergedList;
        }

        // 临时标记，用于记录当前电话号码
        String currentNumber = null;
        CallRecord currentRecord = null;

        for (CallRecord record : callRecords) {
            if (currentRecord == null) {
                // 第一个记录，初始化
                currentRecord = record;
                currentNumber = record.getNumber();
                currentRecord.setCallCount(1); // 初始化当前组的通话次数
            } else {
                // 相邻记录为同一电话号码时合并
                if (record.getNumber().equals(currentNumber)) {
                    // 合并到当前组，累加通话次数
                    currentRecord.setCallCount(currentRecord.getCallCount() + 1);
                } else {
                    // 当前组结束，保存并重置
                    mergedList.add(currentRecord);
                    record.setCallCount(1); // 初始化新组的通话次数
                    currentRecord = record;
                    currentNumber = record.getNumber();
                }
            }
        }

        // 添加最后一组记录
        if (currentRecord != null) {
            mergedList.add(currentRecord);
        }

        return mergedList;
    }

    /**
     * Groups by number, comparing each record only with the first record stored under the plain
     * number key. With times in days, A@0, A@1, A@5 and A@6 give A(2) for days 0 and 1. Days 5 and
     * 6 then become separate entries keyed A_<date>, each with count 1, because later records
     * never look up those dated keys. The LinkedHashMap keeps first-insertion order, so
     * newest-first input stays newest first.
     */
    public static List<CallRecord> mergeAllCallLogsByThreeDays(List<CallRecord> callRecords) {
        List<CallRecord> mergedList = new ArrayList<>();
        if (callRecords == null || callRecords.isEmpty()) {
            return mergedList;
        }

        // 使用 LinkedHashMap 保持插入顺序
        Map<String, CallRecord> phoneNumberMap = new LinkedHashMap<>();

        for (CallRecord record : callRecords) {
            String number = record.getNumber();

            if (phoneNumberMap.containsKey(number)) {
                CallRecord firstRecord = phoneNumberMap.get(number);

                // 计算时间差（若第一条与当前记录的间隔≤3天，则合并）
                long timeDiff = Math.abs(firstRecord.getDate() - record.getDate());

                // 3天 = 3 * 24 * 60 * 60 * 1000 = 259,200,000 毫秒（24小时制）
                if (timeDiff <= 3L * 24 * 60 * 60 * 1000) {
                    // 合并通话次数
                    firstRecord.setCallCount(firstRecord.getCallCount() + 1);
                } else {
                    // 间隔超过3天，视为新记录
                    phoneNumberMap.put(number + "_" + record.getDate(), record);
                    record.setCallCount(1);
                }
            } else {
                // 号码未出现过，首次添加
                phoneNumberMap.put(number, record);
                record.setCallCount(1);
            }
        }

        // 从Map中提取结果（保持顺序）
        mergedList.addAll(phoneNumberMap.values());
        return mergedList;
    }

}
