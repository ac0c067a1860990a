/*
 * Builds a pay response the way the SDK would and sends it through MMessageActV2. The intent that
 * results is the one the platform would start, and the test launches WXPayEntryActivity with it.
 * For both a cancel and a generic error, it checks the toast text and that the activity is
 * finishing.
 */
package com.velretix.identification.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velretix.identification.photo.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay result reaches WXPayEntryActivity, which says what happened and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** Sends the response through the SDK's own channel, as WeChat does, and returns the intent it starts. */
    private static Intent deliver(int errCode) {
        // Robolectric records the activity start instead of performing it, so
        // getNextStartedActivity hands back the intent for the caller to build the activity from;
        // extData is a fixed order id.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = "order-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + MyApplication.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cancelAndErrorAreToldThenItCloses() {
        // Each delivery builds a fresh activity, so the latest toast belongs to it: the cancel
        // code expects the user-cancelled text, and ERR_COMM expects the payment-error text.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, deliver(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertEquals("用户取消了订单", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class, deliver(BaseResp.ErrCode.ERR_COMM)).setup().get();
        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }
}
