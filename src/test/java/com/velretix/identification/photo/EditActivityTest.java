/*
 * Drives EditActivity under Robolectric against IdPhotoServer, which the Vendor rule's server
 * answers for two host names through one recording handler. Each test opens the activity with a
 * photo file and a Spec in its intent. It then waits on background work with waitFor and checks
 * the activity's fields (bk, photoKey, currPrintUrl, dressCode), its dialogs and the screen it
 * starts. Every POST to either host is copied into sent before IdPhotoServer handles it, so a test
 * can later check the bodies and headers the app sent.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpHandler;
import com.velretix.identification.photo.bean.Spec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.IdPhotoServer;

/** Editing a photo through the ID-photo service, and the rules the edit screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();
    /**
     * Each entry is {request path, Content-MD5 header value, body decoded as UTF-8}, kept in
     * arrival order. The list is written under a lock on itself because the handler may run off
     * the test thread.
     */
    private final List<String[]> sent = new ArrayList<>();

    @Before
    public void start() throws Exception {
        IdPhotoServer service = new IdPhotoServer();
        HttpHandler recording = ex -> {
            // records what the app sent to the service, then lets the stand-in answer it
            byte[] body = ex.getRequestBody().readAllBytes();
            // Only POSTs are recorded; requests with other methods go to IdPhotoServer unrecorded.
            if ("POST".equals(ex.getRequestMethod())) synchronized (sent) {
                sent.add(new String[]{ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-MD5"), new String(body, "UTF-8")});
            }
            // The body stream was read to its end above, so it is put back as a fresh stream
            // before IdPhotoServer reads the same exchange; without this the service would see an
            // empty body. A null output stream keeps the exchange's own response stream.
            ex.setStreams(new java.io.ByteArrayInputStream(body), null);
            service.handle(ex);
        };
        // One handler serves both hosts, so photo uploads and the dress call land in one list in
        // the order they arrive.
        vendor.server.addHost(IdPhotoServer.HOST, recording);
        vendor.server.addHost(IdPhotoServer.DRESS_HOST, recording);
    }

    /**
     * Builds the activity through create, start and resume, with the photo path under "path" and
     * the Spec under "data". These are the extras SpecDetailActivityTest expects
     * SpecDetailActivity to send.
     */
    private EditActivity open(Spec spec, File photo) {
        Intent intent = new Intent().putExtra("path", photo.getPath()).putExtra("data", spec);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    @Test
    public void uploadSwatchBeautyOutfitPreviewBackAndSave() throws Exception {
        // photo(true) is a file this service accepts; photo(false) in the next test gets the
        // 未检测到人像 error instead.
        EditActivity a = open(TestUi.spec("一寸"), TestUi.photo(true));
        // ll_bottom becomes visible only once the first upload has been answered.
        waitFor(() -> a.ll_bottom.getVisibility() == View.VISIBLE);
        // every colour the spec allows is a swatch; the first one is shown
        assertEquals(6, a.tags.size());
        assertEquals("blue", a.bk);
        assertTrue(a.currPrintUrl.endsWith("/print/blue"));
        waitFor(() -> a.iv.getDrawable() != null);
        // Each new upload yields a new key, so a change of photoKey is how the beauty step below
        // is seen to have finished.
        String firstKey = a.photoKey;

        TestUi.tap(a.recyclerView, 1);
        assertEquals("red", a.bk);
        assertTrue(a.tags.get(1).isSelect());

        // beauty: a new upload that keeps the chosen background
        a.tab_title.getTabAt(1).select();
        assertEquals(View.VISIBLE, a.ll_beauty.getVisibility());
        // Setting the progress alone does not upload. The upload fires from onStopTrackingTouch,
        // which is called by hand as the end of a drag would call it. Here progress 8 ends up as a
        // beauty of 4.0.
        a.sb.setProgress(8);
        shadowOf(a.sb).getOnSeekBarChangeListener().onStopTrackingTouch(a.sb);
        waitFor(() -> !firstKey.equals(a.photoKey));
        assertEquals(4.0, a.beauty, 0);
        assertEquals("red", a.bk);

        // outfit tabs and an outfit: the dress call
        a.tab_title.getTabAt(2).select();
        assertEquals(View.VISIBLE, a.ll_clothes.getVisibility());
        a.tab_clothes.getTabAt(1).select();
        assertEquals("lady001", a.clothesList.get(0).getCode());
        // Position 2 of the lady tab is lady003; tapping an outfit also turns the switch on.
        TestUi.tap(a.recyclerViewClothes, 2);
        assertTrue(a.sw.isChecked());
        // The outfit code is appended after the background, giving /print/red/lady003.
        waitFor(() -> a.currPrintUrl.endsWith("/print/red/lady003"));
        assertEquals("lady003", a.dressCode);

        // switch off: back to the plain photo on the chosen background
        a.sw.performClick();
        assertEquals("", a.dressCode);
        assertTrue(a.currPrintUrl.endsWith("/print/red"));

        // print preview from the toolbar
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        MenuItem see = toolbar.getMenu().findItem(R.id.action_see);
        assertTrue(see.isVisible());
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_see, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.iv) != null);
        dialog.dismiss();

        // back asks first once a photo exists
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        AlertDialog back = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出编辑？", ((TextView) back.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the user on the edit screen.
        back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !back.isShowing());
        assertTrue(!a.isFinishing());

        // 保存 hands the edit on to ordering
        a.ll_bottom.getChildAt(a.ll_bottom.getChildCount() - 1).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("red", order.getStringExtra("bk"));
        assertEquals(a.photoKey, order.getStringExtra("photoKey"));
        assertEquals("一寸", order.getStringExtra("spec"));
        assertTrue(!order.hasExtra("dressCode"));
    }

    @Test
    public void serviceErrorOffersRetryAndReselect() throws Exception {
        EditActivity a = open(TestUi.spec("一寸"), TestUi.photo(false));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog fail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未检测到人像", ((TextView) fail.findViewById(android.R.id.message)).getText().toString());

        // The negative button retries, so the same upload is sent again and fails the same way.
        // That gives two recorded POSTs and a new dialog in place of the first one. The positive
        // button on that new dialog finishes the activity so another photo can be chosen.
        fail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != fail);
        assertEquals(2, sent.size());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
    }

    @Test
    public void swatchFallsBackToFirstColourAndContentMd5IsOfTheBody() throws Exception {
        // 学信网学历照 offers blue, blue_grey and blue_gradual
        EditActivity a = open(TestUi.spec("学信网学历照"), TestUi.photo(true));
        waitFor(() -> a.ll_bottom.getVisibility() == View.VISIBLE);
        // With bk not yet set, the first colour of the spec's list is used.
        assertEquals("blue", a.bk);

        // bk is set directly to a colour this spec allows, and it survives the next upload.
        a.bk = "blue_gradual";
        String key = a.photoKey;
        shadowOf(a.sb).getOnSeekBarChangeListener().onStopTrackingTouch(a.sb);
        waitFor(() -> !key.equals(a.photoKey));
        assertEquals("blue_gradual", a.bk);

        // red is not in this spec's list, so once the upload is answered bk falls back to the
        // first colour, blue.
        a.bk = "red";
        String key2 = a.photoKey;
        shadowOf(a.sb).getOnSeekBarChangeListener().onStopTrackingTouch(a.sb);
        waitFor(() -> !key2.equals(a.photoKey));
        assertEquals("blue", a.bk);

        // Content-MD5 must be the Base64 of the raw 16-byte MD5 of the exact UTF-8 body bytes, and
        // this must hold for every recorded request.
        for (String[] request : sent) {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(request[2].getBytes("UTF-8"));
            assertEquals(Base64.getEncoder().encodeToString(md5), request[1]);
        }
        // Requests 0, 1 and 2 are the initial, blue_gradual and red uploads. The third still sends
        // bk_list "red", so the fall back to blue happens after that request, not in its body.
        assertTrue(sent.get(0)[2].contains("\"bk_list\":null"));
        assertTrue(sent.get(2)[2].contains("\"bk_list\":\"red\""));
        assertNotEquals(sent.get(0)[2], sent.get(1)[2]);
    }
}
