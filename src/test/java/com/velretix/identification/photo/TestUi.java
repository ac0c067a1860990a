package com.velretix.identification.photo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.VendorServer;

/** Waits for callbacks that OkHttp threads post to the main looper, reads toasts, runs the vendor stand-in. */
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

    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 5 s");
    }

    /** Text of the latest toast, also for blankj ToastUtils' custom view. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
