/*
 * Builds a small activity and two fragments on top of the base screen classes and checks, under
 * Robolectric, what the bases add. For the activity that is a layout placed below a toolbar, a
 * back arrow that finishes it, a progress dialog and toasts; for the fragments it is visibility
 * and lazy-load callbacks. The first test works on one activity alone. The second adds both
 * fragments to that activity's container and counts callbacks as a fragment is hidden, shown, and
 * the activity is paused and resumed. Counters on the fragment subclasses are the only state read
 * back.
 */
package test.liruimin.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import test.liruimin.utils.R;

/** BaseActivity, BaseFragment and LazyLoadFragment as subclasses use them. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Sets the content before the title and view setup. The first test expects the inflated layout
     * two levels below R.id.container, so the base setContentView must wrap it there.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.item_message);
            // The true argument is what later shows up as the toolbar's navigation icon and the
            // DISPLAY_HOME_AS_UP flag.
            setTitle("标题", true);
            initView();
        }

        @Override
        public void initView() {
            ((TextView) findViewById(R.id.tv_title)).setText("内容");
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Counts each onVisible and onHidden call; the fields are package-private so the tests can
     * read them directly.
     */
    public static class Page extends BaseFragment {
        int visible, hidden;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }

        @Override
        protected void onVisible() {
            visible++;
        }

        @Override
        protected void onHidden() {
            hidden++;
        }
    }

    /**
     * Counts lazyLoad calls, so the test can check that loading happens once per visible resume
     * and not while hidden.
     */
    public static class Lazy extends LazyLoadFragment {
        int loads;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }
    }

    @Test
    public void activityPutsLayoutUnderToolbarAndShowsLoading() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ViewGroup container = screen.findViewById(R.id.container);
        TextView content = screen.findViewById(R.id.tv_title);
        assertEquals("内容", content.getText().toString());
        assertSame(container, ((View) content.getParent()).getParent());
        assertEquals("标题", screen.toolbar.getTitle().toString());
        assertNotNull(screen.toolbar.getNavigationIcon());
        // Masks the display options with the flag, because other option bits may also be set.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The maximum is set before the dialog exists; reading 10 back from the dialog shows that
        // showLoading carries the stored maximum over.
        screen.setProgressMax(10);
        screen.showLoading("加载中");
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(pd.isShowing());
        screen.setProgressUpdate(4);
        assertEquals(10, pd.getMax());
        assertEquals(4, pd.getProgress());
        screen.dismissLoading();
        assertFalse(pd.isShowing());

        // An empty message must produce no toast at all, so the latest toast is still null at this
        // point in the test.
        screen.toast("");
        assertNull(ShadowToast.getLatestToast());
        screen.toast("好");
        assertNotNull(ShadowToast.getLatestToast());

        // Clicking the toolbar child at index 1 must finish the activity, so the test relies on
        // that child being the back button.
        screen.toolbar.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fragmentsReportVisibilityAndLoadOncePerVisibleResume() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Page page = new Page();
        Lazy lazy = new Lazy();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.container, page).add(R.id.container, lazy).commitNow();
        // One commitNow brings both fragments up: the page reports visible once and the lazy
        // fragment loads once.
        assertEquals(1, page.visible);
        assertEquals(1, lazy.loads);

        page.showLoadingDialog("请稍候");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.dismissLoadingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Hiding the page through a transaction raises hidden, and showing it again raises
        // visible, each by one.
        controller.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        assertEquals(1, page.hidden);
        controller.get().getSupportFragmentManager().beginTransaction().show(page).commitNow();
        assertEquals(2, page.visible);

        // A pause and resume makes the page report hidden and then visible again (2 and 3). The
        // lazy fragment loads a second time because it is visible when resumed.
        controller.pause().resume();
        assertEquals(2, page.hidden);
        assertEquals(3, page.visible);
        assertEquals(2, lazy.loads);

        // Once hidden, the lazy fragment is skipped on resume, so its load count stays at 2.
        controller.get().getSupportFragmentManager().beginTransaction().hide(lazy).commitNow();
        controller.pause().resume();
        assertEquals(2, lazy.loads);
    }
}
