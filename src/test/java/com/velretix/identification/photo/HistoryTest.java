/*
 * Covers ResultActivity's title and time for one PhotoBean, and Fragment1's history list.
 * PhotoBean.add stores photos that Fragment1 shows only after the activity resumes, which is why
 * the test pauses and resumes before checking. With nothing stored, the list holds a single
 * empty-state row. Once photos are stored it lists them newest first, and a tap starts
 * ResultActivity with that PhotoBean.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velretix.identification.photo.bean.PhotoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import test.liruimin.utils.DeviceHost;
import test.liruimin.utils.utils.StringUtils;

/** A finished photo and the making history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();

    @Test
    public void resultShowsThePhotosNameAndTime() {
        // Arguments are the name, the image URL and the creation time in milliseconds.
        PhotoBean photo = new PhotoBean("美国签证", "https://idphotohq-open.segapi.com/img/k/final/white", 1765965600000L);
        ResultActivity a = Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("data", photo)).setup().get();
        assertEquals("美国签证", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Expected text is the fixed prefix plus StringUtils.getDate of the same millis, so the
        // check holds in whatever time zone the test runs.
        assertEquals("创建时间：" + StringUtils.getDate(1765965600000L), ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void historyListsKeptPhotosNewestFirstOrSaysNone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Fragment1 history = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment1) history = (Fragment1) f;
        }
        // history stays null if MainActivity hosts no Fragment1, and this line then throws.
        RecyclerView list = history.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // With nothing stored, the only child is the empty-state view; DeviceHost.find looks for
        // its TextView inside it.
        assertEquals("还没有制作记录，快去制作吧", DeviceHost.find(list.getChildAt(0), TextView.class).getText().toString());

        // Added oldest first (1000 then 2000 ms), yet 护照 at 2000 ms is expected on top, so the
        // order comes from the time and not from the insertion order.
        PhotoBean.add(new PhotoBean("一寸", "https://idphotohq-open.segapi.com/img/a/final/blue", 1000L));
        PhotoBean.add(new PhotoBean("护照", "https://idphotohq-open.segapi.com/img/b/final/white", 2000L));
        // The new photos appear only after this pause and resume; idling then lets the reload
        // finish.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again so that view holders exist for the two new rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("护照", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("一寸", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("护照", ((PhotoBean) result.getSerializableExtra("data")).getName());
    }
}
