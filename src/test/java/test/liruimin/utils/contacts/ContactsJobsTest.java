package test.liruimin.utils.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static test.liruimin.utils.DeviceHost.contact;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import test.liruimin.utils.DeviceHost;
import test.liruimin.utils.contacts.utils.ContactAddUtils;
import test.liruimin.utils.contacts.utils.ContactQueryUtils;

/** Jobs L7-L11 on the contacts stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = DeviceHost.start();
    }

    private static ContactInfo byName(List<ContactInfo> list, String name) {
        for (ContactInfo c : list) if (c.getName().equals(name)) return c;
        return null;
    }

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
        long before = System.currentTimeMillis();
        ContactInfo li = contact("Li Lei", "13800000001", "Acme", "Friends");
        li.setJobTitle("Engineer");
        li.setAddress("Beijing");
        li.setRemarks("old");
        ContactAddUtils.BatchAddContact2(new ArrayList<>(Arrays.asList(li,
                contact("Han Meimei", "13800000002", null, null))), activity, null, -1);

        ContactInfo found = ContactQueryUtils.getContactDetails(activity, "Lei").get(0);
        assertEquals(Arrays.asList("13800000001"), found.getPhoneNumbers());
        assertEquals("Acme|Engineer|Beijing|old|Friends", found.getCompany() + "|" + found.getJobTitle() + "|"
                + found.getAddress() + "|" + found.getRemarks() + "|" + found.getGroup());

        ContactsQueryTask task = new ContactsQueryTask(activity);
        assertEquals(2, fetch(cb -> task.fetchContactsByTimeRange("", null, null, cb)).size());
        List<ContactInfo> inRange = fetch(cb -> task.fetchContactsByTimeRange("Mei", before, System.currentTimeMillis(), cb));
        assertEquals("Han Meimei", inRange.get(0).getName());
        assertTrue(inRange.get(0).getUpdateTime() >= before);
        assertEquals(0, fetch(cb -> task.fetchContactsByTimeRange(null, null, before - 1, cb)).size());
        assertEquals("Han Meimei", fetch(cb -> task.getUngroupedContacts("", cb)).get(0).getName());
        assertEquals(2, fetch(cb -> task.fetchContacts("e", cb)).size());

        long id = found.getContactId();
        for (int type = 0; type <= 4; type++) assertTrue(ContactQueryUtils.updateContactInfo(activity, id, type, "v" + type));
        ContactInfo updated = ContactQueryUtils.getContactById(activity, id);
        assertEquals("v3|v1|v2|v0|Friends|[v4]", updated.getName() + "|" + updated.getCompany() + "|"
                + updated.getAddress() + "|" + updated.getRemarks() + "|" + updated.getGroup() + "|" + updated.getPhoneNumbers());
        assertNull(ContactQueryUtils.getContactById(activity, id + 100));
    }
}
