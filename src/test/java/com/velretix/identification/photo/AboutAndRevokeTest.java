/*
 * Robolectric tests of the about screen and of consent revocation. The first checks the about
 * menu's five rows: three open the web page with a fixed URL, one opens the revoke screen, and the
 * last shows the version name. The second signs in through MainActivity, confirms revocation, and
 * expects the user data gone, MainActivity finishing and StartActivity showing its consent dialog
 * again.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.velretix.identification.photo.activity.AboutAppActivity;
import com.velretix.identification.photo.activity.PrivacyPolicyRevokeActivity;
import com.velretix.identification.photo.bean.SpBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import test.liruimin.utils.activity.WebViewActivity;

/** The about screen, and revoking consent, which closes MainActivity and asks consent again. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndRevokeTest {

    @Rule
    public final TestUi.Vendor vendor = new TestUi.Vendor();

    @Before
    public void setUp() throws Exception {
        // Clears sticky EventBus events left by an earlier test, which a newly registered activity
        // would otherwise receive at once.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void rowsOpenPagesAndVersionShowsVersionName() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        TestUi.idle();
        RecyclerView menu = about.findViewById(R.id.recyclerViewMenu);
        assertEquals(5, menu.getAdapter().getItemCount());
        String[] urls = {Url.privacyPolicy, Url.userAgreement, Url.service};
        for (int i = 0; i < urls.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            Intent web = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(PrivacyPolicyRevokeActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        TextView version = menu.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_des);
        // The row shows the version name with a "v" in front.
        assertEquals("v1.0", version.getText().toString());
    }

    @Test
    public void revokeClearsDataAndReturnsToConsent() {
        // Consent is already given, so MainActivity can go on to sign in.
        SPUtils.getInstance().put("agree", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until sign-in has stored a token, so the later empty-token checks prove that
        // revocation cleared it, not that it was never written.
        waitFor(() -> !SPUtils.getInstance().getString(SpBean.token).isEmpty());

        PrivacyPolicyRevokeActivity revoke = Robolectric.buildActivity(PrivacyPolicyRevokeActivity.class).setup().get();
        revoke.findViewById(R.id.mb).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the confirm click.
        TestUi.idle();

        assertTrue(revoke.isFinishing());
        assertEquals("", SPUtils.getInstance().getString(SpBean.token));
        assertEquals("", SPUtils.getInstance().getString(SpBean.uniqueId));
        // The default is true, so this passes only if "agree" was written as false after the
        // clear, not merely removed.
        assertFalse(SPUtils.getInstance().getBoolean("agree", true));
        assertTrue(main.get().isFinishing());
        Intent start = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        main.destroy();

        // Starts StartActivity from the very intent MainActivity sent.
        Robolectric.buildActivity(StartActivity.class, start).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
