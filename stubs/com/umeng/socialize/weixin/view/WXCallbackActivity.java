// Stand-in for Umeng share/sign-in (com.umeng.socialize): the WeChat callback activity. The
// service is not present, so it handles nothing and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
