/*
 * Fills the call log provider through the ContentResolver, then checks CallLogUtils' counting,
 * paging, searching, date-range and delete queries. It also checks the two merge rules on
 * in-memory records, and how CallRecordAdapter and SearchAdapter render each call type. Every test
 * starts from a fresh activity given by DeviceHost. The log helper writes rows whose dates count
 * back from a fixed point, so newest-first order follows the days argument. The numbers helper
 * reduces any result list to one comparable string of numbers and merge counts.
 */
package test.liruimin.utils.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static test.liruimin.utils.DeviceHost.shown;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import test.liruimin.utils.DeviceHost;
import test.liruimin.utils.R;
import test.liruimin.utils.adapter.SearchAdapter;

/** CallLogUtils on the call log stand-in, its merge rules and the rows that show calls. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    /**
     * Milliseconds per day. The long literal makes the product long, which is needed because
     * values such as 1000 * DAY (86,400,000,000) do not fit in an int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = DeviceHost.start();
    }

    /** A call the dialer logged; date is days before 1000 * DAY. */
    private static void log(Context context, String name, String number, int days, int duration, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        // days 0 gives 1000 * DAY, the newest row; days 4 gives 996 * DAY. A larger days value is
        // therefore older.
        values.put(CallLog.Calls.DATE, 1000 * DAY - days * DAY);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private static String numbers(List<CallRecord> records) {
        StringBuilder sb = new StringBuilder();
        // A count is appended as "xN" only when it is above zero, so records straight from a query
        // print as bare numbers and merged ones as, for example, "Ax2".
        for (CallRecord r : records) sb.append(r.getNumber()).append(r.getCallCount() > 0 ? "x" + r.getCallCount() : "").append(' ');
        return sb.toString().trim();
    }

    @Test
    public void queriesPagesAndDeletes() {
        // With an empty log there is no latest record, and null is returned rather than an empty
        // object.
        assertNull(CallLogUtils.getLatestCallRecord(activity));
        log(activity, "Ann", "111", 0, 30, 1);
        log(activity, null, "222", 1, 0, 3);
        log(activity, "Ann", "111", 2, 10, 2);
        log(activity, "Bob", "333", 3, 0, 3);
        log(activity, null, "222", 4, 5, 1);

        // Type 0 counts every row (5); type 3 matches only the two rows logged with type 3.
        assertEquals(5, CallLogUtils.getCallLogCountByType(activity, 0));
        assertEquals(2, CallLogUtils.getCallLogCountByType(activity, 3));
        // Newest first, the rows are 111, 222, 111, 333, 222. The last argument acts as a row
        // offset: (0, 2, 2) returns rows 2 and 3, and (1, 5, 1) skips the first of the two type-1
        // rows.
        assertEquals("111 222", numbers(CallLogUtils.queryCallLogsByType(activity, 0, 2, 0)));
        assertEquals("111 333", numbers(CallLogUtils.queryCallLogsByType(activity, 0, 2, 2)));
        assertEquals("222", numbers(CallLogUtils.queryCallLogsByType(activity, 1, 5, 1)));
        assertEquals("222 222", numbers(CallLogUtils.getCallLogsByNumber(activity, "222")));
        CallRecord latest = CallLogUtils.getLatestCallRecord(activity);
        assertEquals("Ann 111 30 1 " + 1000 * DAY, latest.getName() + " " + latest.getNumber() + " "
                + latest.getDuration() + " " + latest.getType() + " " + latest.getDate());
        // "An" matches by name, and both of Ann's rows carry number 111; "22" matches by number.
        assertEquals("111 111", numbers(CallLogUtils.searchCallRecordsByNameOrNumber(activity, "An")));
        assertEquals("222 222", numbers(CallLogUtils.searchCallRecordsByNameOrNumber(activity, "22")));
        assertEquals(5, CallLogUtils.fetchAllCallLogs(activity).size());
        assertEquals("222 333", numbers(CallLogUtils.fetchCallLogsByType(activity, 3)));
        // The range runs from day 997 to day 999, which covers the rows logged 1, 2 and 3 days
        // back. Both ends are rows exactly on a bound, so both bounds are inclusive.
        assertEquals("222 111 333", numbers(CallLogUtils.fetchCallLogsByDateRange(activity, 997 * DAY, 999 * DAY)));
        assertEquals("111", numbers(CallLogUtils.fetchCallLogsByDateRangeAndType(activity, 997 * DAY, 999 * DAY, 2)));

        // Returns the number of rows removed, here both rows for 111.
        assertEquals(2, CallLogUtils.deleteCallLogsByNumber(activity, "111"));
        // After 111 is gone, the newest row is 222 from day 1. Deleting it by id succeeds once and
        // then reports false, since the id no longer exists.
        long id = CallLogUtils.getLatestCallRecord(activity).getId();
        assertTrue(CallLogUtils.deleteCallLogById(activity, id));
        assertFalse(CallLogUtils.deleteCallLogById(activity, id));
        assertEquals("333 222", numbers(CallLogUtils.fetchAllCallLogs(activity)));
    }

    /**
     * Builds a record holding only a number and a date, counted in whole days from zero, so the
     * merge rules can be checked without the provider.
     */
    private static CallRecord record(String number, int days) {
        CallRecord r = new CallRecord();
        r.setNumber(number);
        r.setDate(days * DAY);
        return r;
    }

    @Test
    public void mergeAdjacentAndWithinThreeDays() {
        // mergeCallRecords joins only consecutive records with the same number: A, A becomes Ax2,
        // then B stays single, and the final A is not joined to the first pair.
        assertEquals("Ax2 Bx1 Ax1", numbers(CallLogUtils.mergeCallRecords(
                Arrays.asList(record("A", 0), record("A", 1), record("B", 2), record("A", 3)))));
        // Days 0 and 1 are within three days and become Ax2. The expected string keeps the A calls
        // on days 5 and 6 as two single records, and B stays separate.
        assertEquals("Ax2 Ax1 Ax1 Bx1", numbers(CallLogUtils.mergeAllCallLogsByThreeDays(
                Arrays.asList(record("A", 0), record("A", 1), record("A", 5), record("A", 6), record("B", 9)))));
        // A null list yields an empty list, not null.
        assertTrue(CallLogUtils.mergeCallRecords(null).isEmpty());
    }

    @Test
    public void adaptersShowEachCallType() {
        log(activity, "Ann", "111", 0, 45, 1);
        log(activity, null, "+86 13812345678", 1, 0, 1);
        log(activity, null, "222", 2, 12, 2);
        log(activity, "Bob", "333", 3, 0, 3);
        log(activity, "Cy", "444", 4, 0, 5);
        log(activity, "Di", "555", 5, 0, 7);
        log(activity, "Ed", "666", 6, 0, 4);
        List<CallRecord> calls = CallLogUtils.fetchAllCallLogs(activity);
        // A call count of 2 on the first record makes its title read "Ann (2)".
        calls.get(0).setCallCount(2);

        // Rows show a label for types 1, 2, 3 and 5, while types 7 and 4 show the bare number. A
        // duration appears only when it is non-zero. A nameless +86 number is shown without the
        // prefix and grouped 3-4-4.
        List<View> rows = DeviceHost.rows(activity, new CallRecordAdapter(activity, new ArrayList<>(calls)));
        List<String> shown = new ArrayList<>();
        for (View row : rows) shown.add(shown(row, R.id.tv_title) + "/" + shown(row, R.id.tv_type) + "/" + shown(row, R.id.tv_duration));
        assertEquals(Arrays.asList("Ann (2)//呼入45秒", "138 1234 5678/未接通/", "222//呼出12秒", "Bob/未接来电/",
                "Cy/已挂断/", "Di/7/", "Ed/4/"), shown);
        // Row 3 is Bob's type-3 call, whose title takes the red_500 colour.
        assertEquals(activity.getResources().getColor(R.color.red_500),
                ((TextView) rows.get(3).findViewById(R.id.tv_title)).getCurrentTextColor());

        SearchAdapter search = new SearchAdapter(activity);
        // With keyword "22", SearchAdapter shows the number as stored. It gives type 7 the same
        // label as type 3, and leaves type 4 as the raw number.
        search.updateData(new ArrayList<MultiItemEntity>(calls), "22");
        rows = DeviceHost.rows(activity, search);
        shown.clear();
        for (View row : rows) shown.add(shown(row, R.id.tv_title) + "/" + shown(row, R.id.tv_type));
        assertEquals(Arrays.asList("Ann/", "+86 13812345678/未接通", "222/", "Bob/未接来电", "Cy/已挂断", "Di/未接来电", "Ed/4"), shown);
        assertEquals(activity.getResources().getColor(R.color.red_600),
                ((TextView) rows.get(5).findViewById(R.id.tv_title)).getCurrentTextColor());

        // Ann's row (with a duration) recycled for Di's missed call, then back for Ann
        View row = rows.get(0);
        // Rebinding one holder to another position checks that state left from the earlier bind is
        // reset. After binding Di the duration is empty, and after binding Ann again the title
        // colour is back to grey_90.
        BaseViewHolder holder = (BaseViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row);
        search.onBindViewHolder(holder, 5);
        assertEquals("Di/未接来电/", shown(row, R.id.tv_title) + "/" + shown(row, R.id.tv_type) + "/" + shown(row, R.id.tv_duration));
        search.onBindViewHolder(holder, 0);
        assertEquals(activity.getResources().getColor(R.color.grey_90), ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor());
    }
}
