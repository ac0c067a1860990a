/*
 * Inherits all WeChat callback handling from the Umeng base activity unchanged.
 */
package com.velretix.identification.photo.wxapi;

public class WXEntryActivity extends com.umeng.socialize.weixin.view.WXCallbackActivity {
}
