package com.velretix.identification.photo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.velretix.identification.photo.bean.Spec;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared steps of the flow tests: waiting for OkHttp callbacks, the app's own specs, a photo file. */
final class Flow {

    private Flow() {
    }

    /** Idles the main looper until the condition holds (network answers land from OkHttp threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Text of the latest toast; blankj's ToastUtils shows it in a custom view. */
    static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text(toast.getView());
    }

    static String text(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = text(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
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
