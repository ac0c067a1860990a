/*
 * Tests StartActivity's first-run consent. With no stored agree flag, it shows a dialog whose text
 * has two links, to the user agreement and to the privacy policy page. Agreeing stores agree=true,
 * starts MainActivity and finishes. Cancelling finishes without starting anything. With agree
 * already stored, MainActivity is started once the clock has run two seconds.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import test.liruimin.utils.activity.WebViewActivity;

/** Consent on first run, straight on afterwards. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void clearPreferences() {
        // blankj's SPUtils keeps its instance across tests in one sandbox
        SPUtils.getInstance().clear(true);
    }

    @Test
    public void firstRunAsksConsentAndAgreeOpensMain() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("《隐私政策》"));
        Spanned text = (Spanned) content.getText();
        // The i-th span must open the i-th entry of pages, so the agreement link must come before
        // the policy link in the text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {Url.userAgreement, Url.privacyPolicy};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(content);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i], web.getStringExtra("url"));
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work the click posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SPUtils.getInstance().getBoolean("agree", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesAndLaterRunGoesStraightOn() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        // Cancel must not start MainActivity or any other screen.
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        // Stores the same flag the agree button stored in the first test.
        SPUtils.getInstance().put("agree", true);
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        // MainActivity is only looked for after the clock has run two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
