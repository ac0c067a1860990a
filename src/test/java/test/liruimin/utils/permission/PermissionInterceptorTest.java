/*
 * Runs real permission requests through XXPermissions with a PermissionInterceptor attached, on a
 * Robolectric activity. The request helper starts a request and idles the main looper; the answer
 * helper then plays the system's reply. The callback appends the granted list and then the denied
 * list to results. The prompt is checked between the two calls, and the dismissal, toast and
 * results are checked after answer. Which denial text appears depends on the rationale flag set on
 * the package manager before answering.
 */
package test.liruimin.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import test.liruimin.utils.R;

/** PermissionInterceptor explains while a request runs and names what was denied. */
@RunWith(RobolectricTestRunner.class)
public class PermissionInterceptorTest {

    private static final IPermission CAMERA = PermissionLists.getCameraPermission();
    /**
     * A lambda over the manifest name is enough to stand for a permission here, unlike CAMERA,
     * which comes from PermissionLists.
     */
    private static final IPermission CONTACTS = () -> Manifest.permission.READ_CONTACTS;

    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    private final AppCompatActivity activity = controller.get();
    private final List<List<IPermission>> results = new ArrayList<>();

    private void request(IPermission... permissions) {
        XXPermissions.with(activity).permission(permissions).interceptor(new PermissionInterceptor())
                .request((granted, denied) -> {
                    results.add(granted);
                    results.add(denied);
                });
        // Lets any work the request queued on the main thread finish before the test looks for the
        // prompt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the last request as Android does: a result for the activity's permission request, which ends it. */
    private void answer(int... grants) {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        for (int i = 0; i < grants.length; i++) {
            // Grants are matched to requestedPermissions by index and applied first. That way the
            // check run after the reply, which sorts each permission into granted or denied, sees
            // the new state.
            if (grants[i] == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions[i]);
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants);
        // Activity.requestPermissions travels as a result request under the
        // "@android:requestPermissions:" key. Replaying a result there, with the names and codes
        // as extras, reaches the pending request just as a real reply would.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsDuringRequestThenNamesTheDenied() {
        // With a rationale to show, the denied contacts permission can still be asked for again,
        // so the plain failure message is expected rather than the settings hint.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        request(CAMERA, CONTACTS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof TopDialog && prompt.isShowing());
        // Explanations of the permissions not yet granted are joined with a newline, in request
        // order.
        assertEquals(activity.getString(R.string.permission_camera_explanation) + "\n"
                        + activity.getString(R.string.permission_read_contacts_explanation),
                ((TextView) prompt.findViewById(R.id.permissionNameTextView)).getText().toString());

        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertFalse(prompt.isShowing());
        assertEquals("授权失败，未获得读取联系人权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(Arrays.asList(CAMERA), Arrays.asList(CONTACTS)), results);

        // Without a rationale after a refusal, deliver sets doNotAskAgain, which is expected to
        // switch the toast to the settings hint.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        request(CONTACTS);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("已拒绝读取联系人权限，请在系统设置中手动开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promptGoesWithItsActivityAndNamesJoin() {
        request(CAMERA);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        controller.pause();
        // Pausing alone keeps the prompt; only stopping and destroying the activity dismisses it.
        assertTrue(prompt.isShowing());
        controller.stop().destroy();
        assertFalse(prompt.isShowing());

        IPermission unknown = () -> Manifest.permission.NFC;
        // Names are joined with 、 in input order, and a permission with no known name gets a
        // fallback word instead of being dropped.
        assertEquals("相机、读取联系人、相关",
                PermissionConverter.getNickNamesByPermissions(activity, Arrays.asList(CAMERA, CONTACTS, unknown)));
    }
}
