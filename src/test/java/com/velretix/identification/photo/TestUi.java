package com.velretix.identification.photo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.velretix.identification.photo.bean.Spec;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import standin.VendorServer;
import test.liruimin.utils.DeviceHost;

/** Shared test steps: taps, toasts, the vendor stand-in, the app's specs, a photo file. */
final class TestUi {

    /** Around each test: cleared preferences and the vendor stand-in, with the app's hosts pointed at it. */
    static final class Vendor extends ExternalResource {
        VendorServer server;

        @Override
        protected void before() throws Exception {
            SPUtils.getInstance().clear(true);
            server = new VendorServer();
            server.start();
            System.setProperty("okgo.redirect", server.url());
        }

        @Override
        protected void after() {
            server.stop();
            System.clearProperty("okgo.redirect");
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and taps the row at position. */
    static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Text of the latest toast, also for blankj ToastUtils' custom view. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : DeviceHost.find(toast.getView(), TextView.class).getText().toString();
    }

    /** A spec from the app's asset, read the way Fragment0 reads it. */
    static Spec spec(String title) {
        List<Spec> specs = GsonUtils.fromJson(Fragment0.getJson(RuntimeEnvironment.getApplication(), "idphoto_specs.json"),
                new TypeToken<List<Spec>>() { }.getType());
        for (Spec s : specs) if (s.getTitle().equals(title)) return s;
        throw new AssertionError(title);
    }

    /** A PNG "camera shot": a person (dark oval) on a light wall, or only the wall. */
    static File photo(boolean person) throws Exception {
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 300, 400);
        if (person) {
            g.setColor(new Color(0x553322));
            g.fillOval(90, 60, 120, 160);
            g.fillRect(40, 230, 220, 170);
        }
        g.dispose();
        File f = File.createTempFile("shot", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }
}
