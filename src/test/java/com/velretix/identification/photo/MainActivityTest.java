/*
 * Checks that MainActivity hosts three tabs with the expected first and last titles, and that
 * starting it signs the device in against the Vendor rule's server.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static test.liruimin.utils.DeviceHost.waitFor;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.velretix.identification.photo.bean.SpBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's three tabs and the device sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();

    @Test
    public void hostsThreeTabsAndSignsTheDeviceIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tab_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals("证件照", tabs.getTabAt(0).getText().toString());
        assertEquals("个人中心", tabs.getTabAt(2).getText().toString());

        // Sign-in runs in the background, so the test waits for a stored uniqueId. By then id and
        // token must be stored too.
        waitFor(() -> !SPUtils.getInstance().getString(SpBean.uniqueId).isEmpty());
        assertFalse(SPUtils.getInstance().getString(SpBean.id).isEmpty());
        assertFalse(SPUtils.getInstance().getString(SpBean.token).isEmpty());
        controller.destroy();
    }
}
