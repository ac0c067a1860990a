package test.liruimin.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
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
        // The theme goes on before setup(), so onCreate and any content view already run with it.
        controller.get().setTheme(com.velretix.identification.photo.R.style.AppTheme);
        return controller.setup().get();
    }

    /** Idles the main looper, then again until the condition holds (background work and OkHttp answers post back to it). */
    public static void waitFor(BooleanSupplier done) {
        // Allows 20 seconds. The condition is checked right after each idle, so posted callbacks
        // have already run, and each round sleeps 5 ms so background threads can progress. Past
        // the deadline the assertion fails with "timed out"; an interrupt also ends as an
        // AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Shows the adapter's rows in a RecyclerView of the activity and answers the row views. */
    public static List<View> rows(AppCompatActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact 1000×20000 px size lays out every row of a normal-length list, which matters
        // because findViewHolderForAdapterPosition only finds rows that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** The row's text view with this id, "" when it is hidden. */
    public static String shown(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The first view of this type in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, parent before children and children in index order, so the first
        // match in that order is returned.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(Dialog dialog, int id) {
        // Returns "" when the dialog has no view with this id.
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    public static ContactInfo contact(String name, String phone, String company, String group) {
        // Builds one contact with a single phone number.
        ContactInfo c = new ContactInfo();
        c.setName(name);
        c.addPhoneNumber(phone);
        c.setCompany(company);
        c.setGroup(group);
        return c;
    }
}
