/*
 * Starts a payment through the app SDK from arguments given by JavaScript. execute copies the
 * seven fields of the first argument into a PayReq. It then sends the request on the UI thread
 * after checking that the app is installed and registering the appId. A successful hand-off
 * answers with NO_RESULT and a kept callback, so the JavaScript call stays open for a later
 * outcome. That callback is also stored in the static cbContext, which makes it reachable outside
 * this instance.
 */
package com.elrenex.plugin.wxpay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxpayPlugin extends CordovaPlugin {
	public static final String LOG_TAG = "com.elrenex.plugin.wxpay";
	/**
	 * Shared across instances and recreated on every pay call.
	 */
	public static IWXAPI wxAPI;
	public static CallbackContext cbContext = null;

	public WxpayPlugin() {
	}

	/**
	 * Sends ERROR with keepCallback set, so the same callback can still receive later results. It
	 * always returns false, and no caller uses the value.
	 */
	private boolean doError(CallbackContext cbContext, String error) {
		boolean ret = false;

		PluginResult result = new PluginResult(PluginResult.Status.ERROR,
				error);
		result.setKeepCallback(true);
		cbContext.sendPluginResult(result);

		return ret;
	}

	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		this.cordova.setActivityResultCallback(this);
		// Each getString below throws JSONException if its key is missing, so incomplete input
		// fails before any UI work.
		JSONObject arg_object = args.getJSONObject(0);

		if ("pay".equals(action)) {
			cbContext = callbackContext;
			final String appId = arg_object.getString("appId");
			final String partnerId = arg_object.getString("partnerId");
			final String prepayId = arg_object.getString("prepayId");
			final String packageValue = arg_object.getString("packageValue");
			final String nonceStr = arg_object.getString("nonceStr");
			final String timeStamp = arg_object.getString("timeStamp");
			final String sign = arg_object.getString("sign");

			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// The factory gets a null appId; the app is registered separately with appId
					// just below.
					wxAPI = WXAPIFactory.createWXAPI(webView.getContext(), null);
					if (!wxAPI.isWXAppInstalled()) {
						doError(callbackContext, "Wechat is not installed");
						return;
					}
					wxAPI.registerApp(appId);

					PayReq payreq = new PayReq();

					payreq.appId = appId;
					payreq.partnerId = partnerId;
					payreq.prepayId = prepayId;
					payreq.packageValue = packageValue;
					payreq.nonceStr = nonceStr;
					payreq.timeStamp = timeStamp;
					payreq.sign = sign;

					// A true result only means the request was handed to the app, not that the
					// payment went through.
					if (!wxAPI.sendReq(payreq)) {
						doError(callbackContext, "unifiedorder requst failured.");
						return;
					} else {
						// NO_RESULT with keepCallback keeps the JavaScript callback alive for the
						// final outcome.
						PluginResult pluginResult = new PluginResult(
								PluginResult.Status.NO_RESULT);
						pluginResult.setKeepCallback(true);
						callbackContext.sendPluginResult(pluginResult);
					}
				}
			});

			// Returned before the UI-thread runnable has run, so errors found there arrive only
			// through the callback.
			ret = true;
		}

		return ret;
	}
}
