/*
 * Receives WeChat Pay results. onCreate and onNewIntent both hand the intent to a WeChat API
 * object built with the app's WeChat id, and that object calls back onReq or onResp. For pay-type
 * responses, a short toast appears on user cancel ("the user cancelled the order") or on a general
 * error ("payment error"). Nothing is shown on success or other codes, and the activity then
 * finishes. Incoming requests are ignored.
 */
package com.velretix.identification.photo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velretix.identification.photo.MyApplication;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent pointing at the newest result rather than
		// the one that first launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		 
	}

	@Override
	public void onResp(BaseResp resp) {
		String extData = ((PayResp)resp).extData;
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			switch (resp.errCode) {
				// Success needs no message here; control falls through to finish below.
				case BaseResp.ErrCode.ERR_OK:

					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Toast.makeText(WXPayEntryActivity.this, "用户取消了订单", Toast.LENGTH_SHORT).show();
					break;
				case BaseResp.ErrCode.ERR_COMM:
					Toast.makeText(WXPayEntryActivity.this, "支付错误", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			// Only pay responses close the activity; any other response type leaves it open.
			finish();
		}
	}
}
