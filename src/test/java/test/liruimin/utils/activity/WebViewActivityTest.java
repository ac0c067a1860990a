/*
 * Opens WebViewActivity with title and url extras and checks that the toolbar shows the extra's
 * title and the web view loaded the url. It also checks that a page title from the chrome client
 * replaces the toolbar title. It then fills the web view's history by hand and taps the toolbar's
 * navigation view twice: the first tap goes back and the second closes the activity.
 */
package test.liruimin.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.liruimin.utils.DeviceHost;
import test.liruimin.utils.R;

/** WebViewActivity loads its url with its title; the page title replaces it; back walks history. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsUrlTitlesAndGoesBackBeforeClosing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "服务协议").putExtra("url", "https://example.com/terms");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("服务协议", toolbar.getTitle().toString());

        // The WebView sits somewhere under the ll container, so it is found by type.
        WebView web = DeviceHost.find(activity.findViewById(R.id.ll), WebView.class);
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
        // Calling the chrome client directly stands in for a page reporting its title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "条款页面");
        assertEquals("条款页面", toolbar.getTitle().toString());

        // the user follows a link: the web view's history now has two pages
        shadowOf(web).pushEntryToHistory("https://example.com/terms");
        shadowOf(web).pushEntryToHistory("https://example.com/terms/2");
        // Child 1 of the toolbar is taken as the navigation button.
        View back = toolbar.getChildAt(1);
        back.performClick();
        assertFalse(activity.isFinishing());
        // The first tap makes exactly one goBack call from the second page and leaves the activity
        // open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
