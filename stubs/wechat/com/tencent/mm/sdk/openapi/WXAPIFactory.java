/*
 * Stand-in for the WeChat SDK, packaged with the app: WeChat and its payments can't run here.
 * A pay request is answered unpaid at the app's wxapi.WXPayEntryActivity, as WeChat would.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!req.checkArgs()) {
					return false;
				}
				// Unpaid: the user left WeChat without paying
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("errCode", -2));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
