/*
 * Robolectric checks of the library's standalone helpers, grouped a few per test. The groups cover
 * cipher, digest and dates; the countdown timer on the main looper's fake clock; keyboard hiding
 * and image loading; sharing and copying files through content URIs; and the permission-info table
 * with SharedViewModel's LiveData. JUnit makes a new instance per method, so every test gets its
 * own activity. Delayed results are reached either by advancing the paused main looper or by
 * polling with waitFor.
 */
package test.liruimin.utils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import test.liruimin.utils.R;
import test.liruimin.utils.calllog.CallRecord;
import test.liruimin.utils.calllog.SharedViewModel;
import test.liruimin.utils.contacts.ContactInfo;

/** The library's helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void cryptoAndDates() {
        String sealed = AESCipher.aesEncrypt("证件照 order 42", "0123456789abcdef");
        assertNotEquals("证件照 order 42", sealed);
        // A round trip with the same 16-character key must give back the text, non-ASCII
        // characters included.
        assertEquals("证件照 order 42", AESCipher.aesDecrypt(sealed, "0123456789abcdef"));
        // With a five-character key, encryption is expected to return an empty string rather than
        // throw.
        assertEquals("", AESCipher.aesEncrypt("x", "short"));
        // Forty hex digits make a 160-bit digest. The expected value is the SHA-1 of "abc", so
        // getSHA must return lowercase hex SHA-1.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.getSHA("abc"));

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long day = 86_400_000L, now = System.currentTimeMillis();
        // The neighbouring days are formatted with the same yyyy-MM-dd pattern; day is 86,400,000
        // ms, or 24 hours.
        String yesterday = f.format(new Date(now - day)), today = f.format(new Date(now)), tomorrow = f.format(new Date(now + day));
        assertEquals(today, DateUtil.getDate());
        assertTrue(DateUtil.IsToday(today));
        assertFalse(DateUtil.IsToday(tomorrow));
        // getTime(start, end) is expected true only when today lies in the closed range. Yesterday
        // to tomorrow and today to today pass; a range wholly before or after today fails.
        assertTrue(DateUtil.getTime(yesterday, tomorrow));
        assertTrue(DateUtil.getTime(today, today));
        assertFalse(DateUtil.getTime(tomorrow, tomorrow));
        assertFalse(DateUtil.getTime(yesterday, yesterday));
    }

    @Test
    public void countDownPauseKeepsRemainingAndStopResets() {
        List<Long> ticks = new ArrayList<>();
        boolean[] finished = {false};
        // 10 s in total with 1 s ticks. The listener records each remaining-time value and whether
        // onFinish ran.
        CustomCountDownTimer timer = new CustomCountDownTimer(10_000, 1_000, new CustomCountDownTimer.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        Looper main = Looper.getMainLooper();
        timer.start();
        assertTrue(timer.isRunning());
        // Three seconds of fake time fire ticks at 10,000, 9,000, 8,000 and 7,000 ms remaining.
        shadowOf(main).idleFor(Duration.ofMillis(3_000));
        assertEquals(7_000L, (long) ticks.get(ticks.size() - 1));
        timer.pause();
        assertFalse(timer.isRunning());
        int count = ticks.size();
        shadowOf(main).idleFor(Duration.ofSeconds(20));
        assertEquals(count, ticks.size());

        timer.restart();
        assertTrue(timer.isRunning());
        // restart resumes from the 7,000 ms left, not from 10,000. At 6,900 ms onFinish has not
        // run; by 7,100 ms it has.
        shadowOf(main).idleFor(Duration.ofMillis(6_900));
        assertFalse(finished[0]);
        shadowOf(main).idleFor(Duration.ofMillis(200));
        assertTrue(finished[0]);
        assertFalse(timer.isRunning());
        ticks.clear();
        // Starting again after a finish begins from the full 10,000 ms, seen as the first tick
        // once the looper idles.
        timer.start();
        shadowOf(main).idle();
        assertEquals(10_000L, (long) ticks.get(0));

        // stop also discards the remaining time, so the next start again begins at 10,000.
        timer.stop();
        ticks.clear();
        timer.start();
        shadowOf(main).idle();
        assertEquals(10_000L, (long) ticks.get(0));
        timer.stop();
        assertFalse(timer.isRunning());
    }

    @Test
    public void keyboardAndImages() throws Exception {
        EditText input = new EditText(activity);
        activity.setContentView(input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        // The soft input is shown first, so the check proves that closeKeybord hides it.
        KeyboardUtil.closeKeybord(input, activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        ImageView iv = new ImageView(activity);
        // A null model never loads, so the view is expected to hold the fallback drawable, and the
        // shadow records which resource it came from. Without an explicit fallback, setImage uses
        // placeholder_rec.
        GlideUtil.setImage(activity, (Object) null, iv);
        assertEquals(R.drawable.placeholder_rec, shadowOf(iv.getDrawable()).getCreatedFromResId());
        GlideUtil.setImage(activity, null, iv, R.drawable.ic_default);
        assertEquals(R.drawable.ic_default, shadowOf(iv.getDrawable()).getCreatedFromResId());
        GlideUtil.setCircleImage(activity, null, iv, R.drawable.file_24);
        assertEquals(R.drawable.file_24, shadowOf(iv.getDrawable()).getCreatedFromResId());
        GlideUtil.setRoundImage(activity, null, iv, 8, R.drawable.play_24);
        assertEquals(R.drawable.play_24, shadowOf(iv.getDrawable()).getCreatedFromResId());
        GlideUtil.setRoundImage2(activity, null, iv, 8, R.drawable.text_24);
        assertEquals(R.drawable.text_24, shadowOf(iv.getDrawable()).getCreatedFromResId());

        File png = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView fit = new ImageView(activity);
        // The view is laid out 200 px wide. loadPicsFitWidth should scale the 100×50 picture to
        // that width, giving 200 × 50 / 100 = 100 px of height, and stretch it with FIT_XY.
        activity.setContentView(fit, new ViewGroup.LayoutParams(200, 40));
        shadowOf(Looper.getMainLooper()).idle();
        GlideUtil.loadPicsFitWidth(activity, png.getPath(), R.drawable.ic_default, R.drawable.placeholder_rec, fit);
        // Polled because the new height arrives after the call returns.
        waitFor(() -> fit.getLayoutParams().height == 100);
        assertEquals(ImageView.ScaleType.FIT_XY, fit.getScaleType());

        ImageView pic = new ImageView(activity);
        activity.setContentView(pic, new ViewGroup.LayoutParams(30, 20));
        GlideUtil.setImage(activity, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), pic);
        // Also delayed: the bitmap is expected to arrive as a BitmapDrawable that keeps its 30 px
        // width.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
        assertEquals(30, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void sharesThroughFileProviderAndCopiesOut() throws Exception {
        File sheet = new File(activity.getExternalFilesDir(null), "联系人.xls");
        Files.write(sheet.toPath(), "表格".getBytes("UTF-8"));
        // The chooser wraps the send intent in EXTRA_INTENT. The stream URI must come from the
        // FileProvider's fixed authority, with read permission granted.
        FileUtils.shareFile(activity, sheet.getPath(), activity.getPackageName());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velretix.identification.photo.provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The external files directory maps to the external_files segment, followed by the
        // unchanged file name.
        assertEquals("/external_files/联系人.xls", uri.getPath());

        FileUtils.shareFile(activity, new File(activity.getCacheDir(), "gone.xls").getPath(), activity.getPackageName());
        assertEquals("分享文件不存在", ShadowToast.getTextOfLatestToast());

        Uri download = Uri.parse("content://media/external/downloads/7");
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Gives this URI a stream in the shadow resolver, so whatever the helper writes lands in
        // copy.
        shadowOf(activity.getContentResolver()).registerOutputStream(download, copy);
        assertTrue(FileUtils.copySandFileToExternalUri(activity, sheet.getPath(), download));
        assertEquals("表格", copy.toString("UTF-8"));
        // Expected false both for a missing source and for a URI with no registered stream.
        assertFalse(FileUtils.copySandFileToExternalUri(activity, new File(activity.getCacheDir(), "gone.xls").getPath(), download));
        assertFalse(FileUtils.copySandFileToExternalUri(activity, sheet.getPath(), Uri.parse("content://nowhere/x")));
    }

    @Test
    public void permissionInfoAndSharedLiveData() {
        List<PermissionUtils.PermissionInfo> info = PermissionUtils.getPermissionInfo(Manifest.permission.CAMERA, Manifest.permission.NFC);
        // Results follow argument order: CAMERA has a name and a purpose, while NFC gets the
        // unknown-permission fallback.
        assertEquals("相机权限", info.get(0).getPermissionName());
        assertEquals("此应用需要相机权限以拍照或录制视频。", info.get(0).getPermissionPurpose());
        assertEquals("未知权限", info.get(1).getPermissionName());

        SharedViewModel model = new SharedViewModel();
        List<Object> seen = new ArrayList<>();
        // A single observer on both LiveData records values in the order they arrive.
        Observer<Object> observer = seen::add;
        model.getContacts().observeForever(observer);
        model.getCallLogs().observeForever(observer);
        List<ContactInfo> contacts = Collections.singletonList(new ContactInfo());
        List<CallRecord> calls = Collections.singletonList(new CallRecord());
        model.setContacts(contacts);
        model.setCallLogs(calls);
        // Both values are expected to arrive before the next statement with no looper idling, and
        // as the same list instances that were passed in.
        assertEquals(2, seen.size());
        assertSame(contacts, seen.get(0));
        assertSame(calls, seen.get(1));
    }
}
