package com.velretix.identification.photo;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Application: keeps the instance and sets up the SDKs that may only start after the user agreed
 * to the privacy policy.
 */
public class MyApplication extends Application {

    /**
     * WeChat open platform app id, the same one wxapi.WXPayEntryActivity uses.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // On later launches StartActivity only runs its timer, so a stored consent starts the SDKs here.
        if (SPUtils.getInstance().getBoolean("agree")) {
            initSDK();
        }
    }

    /**
     * SDKs that need the user's consent: registers the app with WeChat.
     */
    public void initSDK() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }
}
