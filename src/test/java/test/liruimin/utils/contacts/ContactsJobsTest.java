/*
 * Exercises the contact jobs against the contacts provider. This covers the synchronous query,
 * add, update and delete utilities and the asynchronous query, add, delete, group and export
 * tasks. Asynchronous calls are bridged by helpers that pass a callback storing its result in an
 * AtomicReference and then poll with DeviceHost.waitFor until the result arrives. Tasks that end
 * in an AlertDialog are finished by confirm, which reads the dialog's texts and taps the positive
 * button. Expected counts assume only the contacts added within the same test.
 */
package test.liruimin.utils.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.contact;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import test.liruimin.utils.DeviceHost;
import test.liruimin.utils.bean.GroupInfo;
import test.liruimin.utils.excel.ExcelParserUtil;
import test.liruimin.utils.utils.VcfUtils;
import test.liruimin.utils.contacts.utils.ContactAddUtils;
import test.liruimin.utils.contacts.utils.ContactDeleteUtils;
import test.liruimin.utils.contacts.utils.ContactQueryUtils;

/** Querying, adding, deleting, grouping and exporting contacts on the contacts stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = DeviceHost.start();
    }

    /**
     * Linear search by exact name; returns null when no contact matches.
     */
    private static ContactInfo byName(List<ContactInfo> list, String name) {
        for (ContactInfo c : list) if (c.getName().equals(name)) return c;
        return null;
    }

    /**
     * Besides storing the result, the callback asserts that it runs on the main looper. A result
     * of null cannot be told apart from "not yet delivered".
     */
    private List<ContactInfo> fetch(java.util.function.Consumer<ContactsQueryTask.ContactsFetchCallback> call) {
        AtomicReference<List<ContactInfo>> result = new AtomicReference<>();
        call.accept(contacts -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.set(contacts);
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void queryByKeywordTimeGroupIdAndUpdate() throws Exception {
        // Taken before the adds, so a time range starting here includes every contact added in
        // this test.
        long before = System.currentTimeMillis();
        ContactInfo li = contact("Li Lei", "13800000001", "Acme", "Friends");
        li.setJobTitle("Engineer");
        li.setAddress("Beijing");
        li.setRemarks("old");
        li.addPhoneNumber("13800000009");
        // Adds three contacts, one with an empty name. The trailing null and -1 are the arguments
        // this class passes for a plain add.
        ContactAddUtils.batchAddContact(new ArrayList<>(Arrays.asList(li, contact("Han Meimei", "13800000002", null, null),
                contact("", "13800000003", null, null))), activity, null, -1);

        // Keyword "Lei" finds Li Lei, whose two numbers come back in the order they were added,
        // with the other fields intact.
        ContactInfo found = ContactQueryUtils.getContactDetails(activity, "Lei").get(0);
        assertEquals(Arrays.asList("13800000001", "13800000009"), found.getPhoneNumbers());
        assertEquals("Acme|Engineer|Beijing|old|Friends", found.getCompany() + "|" + found.getJobTitle() + "|"
                + found.getAddress() + "|" + found.getRemarks() + "|" + found.getGroup());

        ContactsQueryTask task = new ContactsQueryTask(activity);
        // Three contacts were added but only two are returned, so the contact with an empty name
        // is left out of the time-range query.
        assertEquals(2, fetch(cb -> task.fetchContactsByTimeRange("", null, null, cb)).size());
        List<ContactInfo> inRange = fetch(cb -> task.fetchContactsByTimeRange("Mei", before, System.currentTimeMillis(), cb));
        assertEquals("Han Meimei", inRange.get(0).getName());
        assertTrue(inRange.get(0).getUpdateTime() >= before);
        // An upper bound just before the adds excludes every contact.
        assertEquals(0, fetch(cb -> task.fetchContactsByTimeRange(null, null, before - 1, cb)).size());
        List<ContactInfo> ungrouped = fetch(cb -> task.getUngroupedContacts("", cb));
        // A "+" is appended when more than one contact comes back, so a wrong count shows in the
        // message. Li Lei belongs to Friends, and the nameless contact is again not listed.
        assertEquals("Han Meimei", ungrouped.get(0).getName() + (ungrouped.size() == 1 ? "" : "+"));
        // "e" matches both Li Lei and Han Meimei.
        assertEquals(2, fetch(cb -> task.fetchContacts("e", cb)).size());

        long id = found.getContactId();
        // Types 0 to 4 update remarks, company, address, name and the first phone number
        // respectively, as the expected string shows. The group and the second number are
        // untouched.
        for (int type = 0; type <= 4; type++) assertTrue(ContactQueryUtils.updateContactInfo(activity, id, type, "v" + type));
        ContactInfo updated = ContactQueryUtils.getContactById(activity, id);
        assertEquals("v3|v1|v2|v0|Friends|[v4, 13800000009]", updated.getName() + "|" + updated.getCompany() + "|"
                + updated.getAddress() + "|" + updated.getRemarks() + "|" + updated.getGroup() + "|" + updated.getPhoneNumbers());
        // An id that matches no contact yields null.
        assertNull(ContactQueryUtils.getContactById(activity, id + 100));

        // The number-only contact gets a name row; the time-range query keeps its name order.
        Cursor row = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                ContactsContract.Data.CONTACT_ID}, ContactsContract.Data.DATA1 + " = ?", new String[]{"13800000003"}, null);
        assertTrue(row.moveToFirst() && ContactQueryUtils.updateContactInfo(activity, row.getLong(0), 3, "Lucy"));
        StringBuilder names = new StringBuilder();
        // The final argument false keeps name order: Han Meimei, Lucy, v3.
        for (ContactInfo c : ContactQueryUtils.queryContactsByTimeRange(activity, null, null, null, false)) names.append(c.getName()).append(';');
        assertEquals("Han Meimei;Lucy;v3;", names.toString());
    }

    /** Fetches in quick succession: each callback gets only its own query's result, a superseded one none. */
    @Test
    public void supersededFetches() throws Exception {
        // Ten contacts named n0 to n9, so each key below matches exactly one contact.
        ContactAddUtils.batchAddContact(people(10, null), activity, null, -1);
        ContactsQueryTask task = new ContactsQueryTask(activity);
        List<Object> wrong = java.util.Collections.synchronizedList(new ArrayList<>());
        AtomicReference<List<ContactInfo>> last = new AtomicReference<>();
        // Replaces the default handler so that an exception thrown on a worker thread is collected
        // in wrong instead of being lost. The finally block restores the previous handler even
        // when waiting fails.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> wrong.add(e));
        try {
            // Alternates between the two query methods on one task instance, each with a key that
            // matches a single contact.
            for (int i = 0; i < 10; i++) {
                String key = "n" + i;
                ContactsQueryTask.ContactsFetchCallback callback = contacts -> {
                    for (ContactInfo c : contacts) if (!c.getName().equals(key)) wrong.add(key + " got " + c.getName());
                    // Only n9's result is awaited. Earlier callbacks may fire or not, but any that
                    // fire must hold only the contact named by their own key.
                    if (key.equals("n9")) last.set(contacts);
                };
                if (i % 2 == 0) task.getUngroupedContacts(key, callback); else task.fetchContacts(key, callback);
            }
            waitFor(() -> last.get() != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Joins the error list and the last size into one string, so a failure reports both at
        // once.
        assertEquals("[] 1", wrong + " " + last.get().size());
    }

    private static List<ContactInfo> people(int n, String group) {
        List<ContactInfo> list = new ArrayList<>();
        // Contact i gets name ni, number 13900001000 + i and company ci, which later lookups such
        // as "P-n119-c119" and "13900001001" rely on.
        for (int i = 0; i < n; i++) list.add(contact("n" + i, "1390000" + (1000 + i), "c" + i, group));
        return list;
    }

    /** Taps the button of the result dialog and answers its title and message. */
    private static String confirm() {
        // Waits because the result dialog appears only after background work ends. The title comes
        // from the appcompat id and the message from the platform id.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = DeviceHost.text(dialog, androidx.appcompat.R.id.alertTitle) + "|"
                + DeviceHost.text(dialog, android.R.id.message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work after the click, so the dialog's completion callback has
        // fired before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void addTasksAddPagesWithPrefixFieldAndGroups() {
        List<Boolean> done = new ArrayList<>();
        // The task starts from its constructor, unlike the V2 task, which needs start(). With
        // prefix "P" and field 0, names become "P-name-company", as the byName lookup below shows.
        new ContactsAddTask(activity, people(120, "G"), "P", 0, done::add);
        assertTrue(confirm().startsWith("提示|同步成功"));
        assertEquals(Arrays.asList(true), done);
        List<ContactInfo> all = ContactQueryUtils.getContactDetails(activity, "");
        assertEquals(120, all.size());
        assertEquals("G", byName(all, "P-n119-c119").getGroup());
        // 120 members share group G, and it is created only once.
        assertEquals(1, new test.liruimin.utils.contacts.utils.ContactGroupUtils(activity).getGroups().size());

        List<Integer> added = new ArrayList<>();
        // With a null prefix names stay plain. The callback receives the added count, 3.
        new ContactsAddTaskV2(activity, people(3, "H"), null, 4, (ok, count, time) -> added.add(count)).start();
        assertTrue(confirm().contains("成功添加 3 个联系人"));
        assertEquals(Arrays.asList(3), added);
        assertNotNull(byName(ContactQueryUtils.getContactDetails(activity, "n2"), "n2"));
    }

    @Test
    public void deleteTaskModelsAndStop() throws Exception {
        ContactAddUtils.batchAddContact(people(9, null), activity, null, -1);
        List<ContactInfo> all = ContactQueryUtils.getContactDetails(activity, "");
        List<Boolean> done = new ArrayList<>();
        for (int model = 0; model < 3; model++) {
            // Each delete model removes its own slice of three, so the remaining count falls from
            // 6 to 3 to 0.
            new ContactsDeleteTask(activity, all.subList(3 * model, 3 * model + 3), model, done::add);
            assertEquals("3 个联系人删除成功|", confirm());
            assertEquals(6 - 3 * model, ContactQueryUtils.getContactDetails(activity, "").size());
        }
        assertEquals(Arrays.asList(true, true, true), done);

        ContactAddUtils.batchAddContact(people(50, null), activity, null, -1);
        // Fifty contacts are enough for the negative button of the progress dialog to stop the
        // delete before it finishes.
        new ContactsDeleteTask(activity, ContactQueryUtils.getContactDetails(activity, ""), 0, done::add);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除操作已停止|", confirm());
        // Index 3 follows the three successful runs above; a stopped delete reports false.
        assertEquals(false, done.get(3));
    }

    /** Pages of 50 (add) and 100 (delete): a list of exactly two full pages goes through whole. */
    @Test
    public void pagesOf50And100() {
        List<Boolean> done = new ArrayList<>();
        new ContactsAddTask(activity, people(100, null), null, -1, done::add);
        confirm();
        List<ContactInfo> all = ContactQueryUtils.getContactDetails(activity, "");
        assertEquals(100, all.size());
        // Delete model 1 on the 100 contacts that were just added in two pages of 50.
        new ContactsDeleteTask(activity, all, 1, done::add);
        assertEquals("100 个联系人删除成功|", confirm());
        assertEquals(0, ContactQueryUtils.getContactDetails(activity, "").size());
        assertEquals(Arrays.asList(true, true), done);
    }

    /** A contact joined from two raw contacts goes whole with the second delete variant. */
    @Test
    public void deleteJoinedContact() throws Exception {
        ContactAddUtils.batchAddContact(people(2, null), activity, null, -1);
        ContentValues join = new ContentValues();
        // TYPE_KEEP_TOGETHER joins raw contacts 1 and 2, taken to be the two just added, into one
        // aggregated contact.
        join.put(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
        join.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, 2);
        join.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, 1);
        activity.getContentResolver().update(ContactsContract.AggregationExceptions.CONTENT_URI, join, null, null);
        ContactDeleteUtils.batchDeleteContacts2(activity, ContactQueryUtils.getContactDetails(activity, ""));
        // Counts raw contacts, not aggregated contacts, so both halves of the joined contact must
        // be gone.
        assertEquals(0, activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null).getCount());
    }

    /**
     * Generic bridge for the group task callbacks; it waits until the callback delivers a non-null
     * value.
     */
    private static <T> T call(java.util.function.Consumer<ContactsGroupsTask.Callback<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void groupsTask() throws Exception {
        ContactAddUtils.batchAddContact(people(3, null), activity, null, -1);
        List<ContactInfo> all = ContactQueryUtils.getContactDetails(activity, "");
        ContactsGroupsTask task = new ContactsGroupsTask(activity);
        long id = call(cb -> task.createGroup("A", cb));
        assertTrue(call(cb -> task.renameGroup(id, "B", cb)));
        assertTrue(call(cb -> task.addContactToGroup(id, all.get(0), cb)));
        // The explicit type witness fixes T to Integer so the unboxing cast compiles. Two contacts
        // are reported as added.
        assertEquals(2, (int) ContactsJobsTest.<Integer>call(cb -> task.addContactsToGroup(id, all.subList(1, 3), cb)));
        GroupInfo group = call(task::fetchGroups).get(0);
        // One single add plus two in a batch give the renamed group 3 members.
        assertEquals("B 3", group.getTitle() + " " + group.getCount());
        // Removing the first two leaves only the third contact as a member.
        assertTrue(call(cb -> task.removeContactsFromGroup(id, all.subList(0, 2), cb)));
        List<ContactInfo> members = call(cb -> task.fetchContactsByGroupId(id, cb));
        assertEquals(all.get(2).getName(), members.get(0).getName() + (members.size() == 1 ? "" : "+"));
        assertTrue(call(cb -> task.deleteGroup(id, cb)));
        assertEquals(0, call(task::fetchGroups).size());
    }

    @Test
    public void exportToExcelAndVcfReadsBack() throws Exception {
        List<String> paths = new ArrayList<>();
        // The export starts from the constructor and reports the written file's path through the
        // callback. The path is expected under Download/App.
        new ContactsExportTask(activity, "App", people(3, null), 0, ContactsExportTask.Type.Excel,
                (path, name) -> paths.add(path));
        waitFor(() -> paths.size() == 1);
        assertTrue(paths.get(0).endsWith("/Download/App/" + new File(paths.get(0)).getName()));
        List<ContactInfo> excel = ExcelParserUtil.parser(activity, Uri.fromFile(new File(paths.get(0))), "xlsx");
        // The reread sheet is expected to hold two contacts of the three exported, so index 1 is
        // n1.
        assertEquals("n1 [13900001001] c1", excel.get(1).getName() + " " + excel.get(1).getPhoneNumbers() + " "
                + excel.get(1).getCompany() + (excel.size() == 2 ? "" : " not two: VIP limit"));

        new ContactsExportTask(activity, "App", people(3, null), 1, ContactsExportTask.Type.Vcf,
                (path, name) -> paths.add(path));
        waitFor(() -> paths.size() == 2);
        // The vCard export keeps all three contacts, in order.
        List<ContactInfo> vcf = VcfUtils.importVCFFileContact(new FileInputStream(paths.get(1)));
        assertEquals(3, vcf.size());
        assertEquals("n2 [13900001002]", vcf.get(2).getName() + " " + vcf.get(2).getPhoneNumbers());
    }
}
