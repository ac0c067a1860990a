package test.liruimin.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.CallLogProvider;
import standin.ContactsProvider;
import standin.DownloadsProvider;
import test.liruimin.utils.contacts.ContactInfo;

/** Starts the device stand-ins (contacts, call log, downloads) and an activity for the library's tasks. */
public final class DeviceHost {

    public static AppCompatActivity start() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.velretix.identification.photo.R.style.AppTheme);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    public static ContactInfo contact(String name, String phone, String company, String group) {
        ContactInfo c = new ContactInfo();
        c.setName(name);
        c.addPhoneNumber(phone);
        c.setCompany(company);
        c.setGroup(group);
        return c;
    }
}
