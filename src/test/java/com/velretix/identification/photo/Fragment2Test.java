/*
 * Tests the personal-centre tab of MainActivity: the signed-in uniqueId shown as the user name,
 * copying it, and the menu rows that each start a screen. openPersonalCentre builds the activity
 * and waits for sign-in to end, either with a stored uniqueId or with a given toast. Only then
 * does it select tab 2, so the page is built after that outcome. controller is a field so that
 * tearDown can destroy the activity after each test.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.velretix.identification.photo.activity.AboutAppActivity;
import com.velretix.identification.photo.activity.MessageListActivity;
import com.velretix.identification.photo.bean.SpBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import test.liruimin.utils.activity.WebViewActivity;

/** The personal centre tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class Fragment2Test {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Each test must call openPersonalCentre first, otherwise controller is null here.
        controller.destroy();
    }

    /** The tab's page is made when it is first selected, so after the sign-in has answered. */
    private MainActivity openPersonalCentre(String toastAfterSignIn) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With null, the wait is for a non-empty uniqueId in preferences. With a text, the wait is
        // for that text to be the latest toast, which is how a failed sign-in shows.
        waitFor(() -> toastAfterSignIn == null
                ? !SPUtils.getInstance().getString(SpBean.uniqueId).isEmpty() : toastAfterSignIn.equals(TestUi.toastText()));
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(2).select();
        // Selecting the tab builds its page; idling lets that work run before the page's views are
        // read.
        TestUi.idle();
        return main;
    }

    @Test
    public void showsAndCopiesTheIdAndRowsOpenTheirScreens() {
        MainActivity main = openPersonalCentre(null);
        String uniqueId = SPUtils.getInstance().getString(SpBean.uniqueId);
        TextView name = main.findViewById(R.id.tv_username);
        assertEquals(uniqueId, name.getText().toString());

        name.performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals(uniqueId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", TestUi.toastText());

        RecyclerView menu = main.findViewById(R.id.recyclerViewMenu);
        // Rows in adapter order: two web pages, the message list and the about screen. The count
        // must match the adapter's item count exactly.
        String[] opens = {WebViewActivity.class.getName(), WebViewActivity.class.getName(),
                MessageListActivity.class.getName(), AboutAppActivity.class.getName()};
        assertEquals(opens.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < opens.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i], next.getComponent().getClassName());
        }
    }

    @Test
    public void withoutSignInNothingIsCopied() {
        // With the server stopped, sign-in fails with the network toast and stores no uniqueId.
        vendor.server.stop();
        MainActivity main = openPersonalCentre("请检查网络连接");
        TextView name = main.findViewById(R.id.tv_username);
        // Without a uniqueId the name is empty, and clicking it neither sets a clip nor shows the
        // copied toast.
        assertEquals("", name.getText().toString());
        name.performClick();
        assertFalse(main.getSystemService(ClipboardManager.class).hasPrimaryClip());
        assertNotEquals("已复制", TestUi.toastText());
    }
}
