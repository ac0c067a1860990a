/*
 * Starts PermissionManagerActivity with two PermissionItems in the permissions_list extra, with
 * READ_CONTACTS granted and CAMERA not, and reads each row's tv_allow text. The test then plays
 * the system's part. It taps the camera row and checks the recorded request and the shown dialog,
 * then grants the permission and feeds the result back. Later it revokes the permission while the
 * activity is stopped. The second test starts the activity without the extra and expects the
 * single empty view.
 */
package test.liruimin.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import test.liruimin.utils.R;
import test.liruimin.utils.bean.PermissionItem;
import test.liruimin.utils.view.CustomView;

/** The permission list shows each item's real state; a tap requests it and the row follows. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerActivityTest {

    private static String allow(RecyclerView rv, int row) {
        // The child index equals the adapter position here because the list is never scrolled.
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_allow)).getText().toString();
    }

    @Test
    public void rowsShowRealStateAndTapRequestsThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so from the first bind row 1 reads 允许 (allowed) and
        // row 0, the camera row, reads 未允许 (not allowed).
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ArrayList<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.CAMERA, "相机", "拍证件照"));
        items.add(new PermissionItem(Manifest.permission.READ_CONTACTS, "通讯录", "导出联系人"));
        Intent intent = new Intent(app, PermissionManagerActivity.class).putExtra("permissions_list", items);
        ActivityController<PermissionManagerActivity> controller = Robolectric.buildActivity(PermissionManagerActivity.class, intent).setup();
        PermissionManagerActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未允许", allow(rv, 0));
        assertEquals("允许", allow(rv, 1));

        rv.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the request instead of prompting; its code and permission are echoed
        // back below as a granted result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The shadow is granted as well, because the row is expected to show the real permission
        // state, not just what the result array says.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("允许", allow(rv, 0));

        // revoked in the system settings while another screen was on top
        controller.pause().stop();
        // No permission result arrives for this change, so the row has to be refreshed when the
        // activity comes back to the foreground.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未允许", allow(rv, 0));
    }

    @Test
    public void noListShowsTheEmptyView() {
        PermissionManagerActivity activity = Robolectric.buildActivity(PermissionManagerActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // The one child is the empty view, whose first child is a CustomView.
        assertEquals(1, rv.getChildCount());
        assertTrue(((ViewGroup) rv.getChildAt(0)).getChildAt(0) instanceof CustomView);
    }
}
