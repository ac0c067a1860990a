/*
 * Robolectric tests that drive editing, ordering and paying against IdPhotoServer registered on
 * vendor.server. Each test edits a photo, opens CreateOrderActivity with the intent EditActivity
 * sends, picks the second price option and taps pay; the server then marks the order paid, and a
 * resume of the screen makes the app check the order. A paid order must finish the screen, open
 * ResultActivity and add one photo to the history, whose URL shows whether an outfit was applied.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.velretix.identification.photo.bean.PhotoBean;
import com.velretix.identification.photo.bean.SpBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.IdPhotoServer;
import standin.Payments;

/** Order and pay; an unpaid order stays, a paid one fetches the finished photo into the history. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();

    @Before
    public void start() throws Exception {
        IdPhotoServer idPhoto = new IdPhotoServer();
        // One IdPhotoServer answers both hosts, so the photo and outfit requests share its state.
        vendor.server.addHost(IdPhotoServer.HOST, idPhoto);
        vendor.server.addHost(IdPhotoServer.DRESS_HOST, idPhoto);
        // the app signs the device in on its main screen
        Robolectric.buildActivity(MainActivity.class).setup();
        // Every test starts only after sign-in has stored a token.
        waitFor(() -> !TextUtils.isEmpty(SPUtils.getInstance().getString(SpBean.token)));
    }

    /** Edits a photo (with an outfit if asked) and taps 保存: the intent EditActivity hands to ordering. */
    private static Intent edit(boolean outfit) throws Exception {
        Intent intent = new Intent().putExtra("path", TestUi.photo(true).getPath()).putExtra("data", TestUi.spec("一寸"));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(() -> edit.ll_bottom.getVisibility() == View.VISIBLE);
        if (outfit) {
            TestUi.tap(edit.recyclerViewClothes, 0);
            // The outfit is applied once the print URL ends in /man001, the segment the paid URL
            // later carries.
            waitFor(() -> edit.currPrintUrl.endsWith("/man001"));
        }
        // The last child of the bottom bar is the save button.
        edit.ll_bottom.getChildAt(edit.ll_bottom.getChildCount() - 1).performClick();
        return shadowOf(edit).getNextStartedActivity();
    }

    /** Creates the order for the second option and pays: WeChat isn't installed here, so the app says so. */
    private static CreateOrderActivity pay(ActivityController<CreateOrderActivity> controller) {
        CreateOrderActivity a = controller.get();
        waitFor(() -> a.payBeans.size() == 2);
        // The first option is checked by default; tapping the second must move the check, leaving
        // one selected.
        assertTrue(a.payBeans.get(0).isCheck());
        TestUi.tap(a.recyclerView, 1);
        assertTrue(a.payBeans.get(1).isCheck() && !a.payBeans.get(0).isCheck());
        a.findViewById(R.id.mb_pay).performClick();
        waitFor(() -> "请先安装微信".equals(TestUi.toastText()));
        return a;
    }

    @Test
    public void unpaidStaysAndPaidOpensTheFinishedPhoto() throws Exception {
        ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class, edit(true)).setup();
        CreateOrderActivity a = controller.get();
        pay(controller);
        // An order id exists once pay is tapped, even though payment never went through.
        assertTrue(a.orderId != null);

        // back from WeChat without paying: the order is asked for and the screen stays
        controller.pause().resume();
        // A missing result has nothing to wait for, so the test lets one second pass before
        // checking that nothing was started.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // No photo joins the history while the order is unpaid.
        assertTrue(PhotoBean.getList().isEmpty());

        // Marks the order paid on the server; the next resume is what prompts the app to check it.
        Payments.markPaid(vendor.server, a.orderId);
        controller.pause().resume();
        waitFor(a::isFinishing);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        List<PhotoBean> kept = PhotoBean.getList();
        assertEquals(1, kept.size());
        assertEquals("一寸", kept.get(0).getName());
        // The URL carries the background, blue, and then the outfit segment.
        assertTrue(kept.get(0).getUrl().endsWith("/final/blue/man001"));
        // The history entry and the photo handed to ResultActivity must be the same.
        assertEquals(kept.get(0).getUrl(), ((PhotoBean) result.getSerializableExtra("data")).getUrl());
    }

    @Test
    public void paidWithoutOutfitTakesThePlainPhoto() throws Exception {
        ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class, edit(false)).setup();
        CreateOrderActivity a = pay(controller);
        Payments.markPaid(vendor.server, a.orderId);
        controller.pause().resume();
        waitFor(a::isFinishing);
        // Without an outfit the URL stops at the background, with no /man001 segment.
        assertTrue(PhotoBean.getList().get(0).getUrl().endsWith("/final/blue"));
    }
}
