/*
 * Hands the launching intent to WxpayPlugin.wxAPI, which calls back onResp with the outcome.
 * onResp then answers WxpayPlugin.cbContext and closes the activity.
 */
package com.lanvaria.moxicare.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.elrenex.plugin.wxpay.WxpayPlugin;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/** WeChat hands a payment's outcome back here; it answers WxpayPlugin's open callback. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WxpayPlugin.wxAPI.handleIntent(getIntent(), this);
	}

	public void onResp(BaseResp resp) {
		// Zero is success. Any other code, such as -2 when the user leaves without paying, is
		// passed to the error callback as a number.
		if (resp.errCode == 0) {
			WxpayPlugin.cbContext.success();
		} else {
			WxpayPlugin.cbContext.error(resp.errCode);
		}
		finish();
	}
}
