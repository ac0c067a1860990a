/*
 * Tests SpecDetailActivity for 美国签证: the size, pixel and file-size lines, its one white swatch,
 * and both ways to a photo. 拍照 asks for the camera permission and starts the system capture
 * intent. Once the shot exists at the requested output, it starts EditActivity. 相册 asks to read
 * images, opens PictureSelector's screen, and starts EditActivity from the picker's result
 * callback. allow answers the permission dialog by hand, nextScreen waits for the next explicit
 * intent, and editOpensWith checks the extras EditActivity is built from.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.velretix.identification.photo.bean.Spec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The spec detail, and 拍照 / 相册 through the permission request and the picker to EditActivity. */
@RunWith(RobolectricTestRunner.class)
public class SpecDetailActivityTest {

    private SpecDetailActivity a;

    @Before
    public void open() {
        SPUtils.getInstance().clear(true);
        a = Robolectric.buildActivity(SpecDetailActivity.class, new Intent().putExtra("data", TestUi.spec("美国签证"))).setup().get();
        // PictureSelector ignores calls within 600 ms of the last one (kept in a static across tests), counted from boot
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Running the clock one second past a lastClickTime of 0 keeps the test's first click
        // outside the picker's 600 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the system permission dialog with "allow". */
    private void allow(String permission) {
        // Fails if the screen asked for any other permission, or for more than one.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        // The permission is granted on the application as well as reported to
        // onRequestPermissionsResult, so any later permission check also sees it granted.
        shadowOf(a.getApplication()).grantPermissions(permission);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started (the system's permission dialog is passed over). */
    private Intent nextScreen() {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] screen = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            // Intents without a component are passed over, and the wait goes on until an explicit
            // one arrives.
            if (next != null && next.getComponent() != null) screen[0] = next;
            return screen[0] != null;
        });
        return screen[0];
    }

    /** EditActivity is started with the photo's path and the spec. */
    private void editOpensWith(String path) {
        Intent edit = nextScreen();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("path"));
        assertEquals("美国签证", ((Spec) edit.getSerializableExtra("data")).getTitle());
    }

    @Test
    public void detailShowsTheSpecAndTheCameraShotOpensEdit() throws Exception {
        assertEquals("尺寸：51x51mm", text(R.id.tv_spec));
        assertEquals("像素：600x600px", text(R.id.tv_pixel));
        // The file-size line is shown for this spec, whose limit is 0-240kb.
        assertEquals("文件大小：0-240kb", text(R.id.tv_file_size));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_file_size).getVisibility());
        assertEquals(1, a.tags.size());
        assertEquals(R.drawable.color_white, a.tags.get(0).getColor());

        // the device has a camera app
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        // Registered so that the ACTION_IMAGE_CAPTURE intent resolves to an activity on the test
        // device.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        a.findViewById(R.id.mb_camera).performClick();
        allow(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app saves its shot where PictureSelector asked, and answers OK
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // PictureFileUtils.getPath turns the output Uri PictureSelector passed into a file path.
        // Its folder may not exist yet, hence mkdirs.
        File saved = new File(PictureFileUtils.getPath(a, output));
        saved.getParentFile().mkdirs();
        Files.copy(TestUi.photo(true).toPath(), saved.toPath());
        // The result is delivered only after the file is in place, since this file's path is the
        // one EditActivity must receive.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        editOpensWith(saved.getAbsolutePath());
    }

    @Test
    public void galleryPickOpensEdit() throws Exception {
        a.findViewById(R.id.mb_photo).performClick();
        allow(Manifest.permission.READ_MEDIA_IMAGES);
        Intent picker = nextScreen();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        // The picker must use the app's single Glide engine instance and allow only one photo.
        assertSame(GlideEngine.createGlideEngine(), config.imageEngine);
        assertEquals(1, config.maxSelectNum);
        // the picker hands back the one photo the user chose
        File chosen = TestUi.photo(true);
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(LocalMedia.generateLocalMedia(a, chosen.getPath()));
        // The callback is set on the config when the picker opens; calling it with one LocalMedia
        // acts as the user confirming that photo.
        assertNotNull(config.onResultCallListener);
        config.onResultCallListener.onResult(result);
        editOpensWith(chosen.getAbsolutePath());
    }
}
