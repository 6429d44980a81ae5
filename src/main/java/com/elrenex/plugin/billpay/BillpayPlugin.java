/*
 * A Cordova plugin that passes JavaScript actions through to a mobile payment gateway over HTTP,
 * with each action run on Cordova's thread pool. The "pay" action calls the gateway's registration
 * endpoint and returns only the session cookie, as the JSON {"cookies":"..."}. The other actions
 * take that cookie back from the caller and send it with their requests, returning the raw
 * response body unchanged. The gateway base comes from the BillpayGateway preference, and the
 * caller's strings are appended to it without changes.
 */
package com.elrenex.plugin.billpay;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillpayPlugin extends CordovaPlugin {
	public static final String LOG_TAG = "com.elrenex.plugin.billpay";

	// The gateway base: config.xml's preference BillpayGateway
	private String gateway() {
		// The default is used when the preference is absent. The base must end with a slash,
		// because endpoint names are appended straight onto it.
		return preferences.getString("BillpayGateway", "https://www.99bill.com/mobilegateway/");
	}

	/**
	 * Picks the endpoint with a plain substring test anywhere in data: "quickcvv2=123&x=1" gives
	 * creditCardQuickPayV3 and "card=1" gives debitCardPay. A key or value that merely contains
	 * the text also matches.
	 */
	private String getMethod(String data){
		String method = "debitCardPay";
		if(data.indexOf("quickcvv2")!=-1){
			method = "creditCardQuickPayV3";
		}
		return method;
	}
	
	/**
	 * Sends a GET to the endpoint chosen from data, with data itself as the query string.
	 */
	private void getVerifyCode(final String cookies, final String data, final CallbackContext callbackContext)
			throws Exception {
		String method = getMethod(data);
		String url = gateway() + method
				+ ".htm";
		// Data is appended as it is, so the caller must pass an already encoded query string
		// without a leading "?".
		url = url + "?" + data;
		HTTPRequest request = new HTTPRequest(new URL(url));
		request.setCookie(cookies);
		String result = request.read();
		callbackContext.success(result);
	}

	
	private void sendPayType(final String cookies, final String data,
			final CallbackContext callbackContext) throws Exception {
		// Same GET-with-cookie pattern as the other calls, but always against the fixed
		// gateway.htm endpoint.
		String url = gateway() + "gateway.htm";
		url = url + "?" + data;

		HTTPRequest request = new HTTPRequest(new URL(url));
		request.setCookie(cookies);
		String result = request.read();
		callbackContext.success(result);
	}

	/**
	 * Sends no cookie and discards the response body; the caller receives only the cookie that
	 * later calls need.
	 */
	private void register(final String data, final CallbackContext callbackContext) throws Exception {
		String url = gateway() + "recvMerchantInfoAction.htm";
		url = url + "?" + data;

		HTTPRequest request = new HTTPRequest(new URL(url));
		String result = request.read();

		String cookies = "";
		// The header name is compared case-sensitively. Each matching entry overwrites cookies, so
		// the last one wins. Values within one entry are joined before the cut at ';'. For
		// example, ["A=1; Path=/", "B=2"] becomes "A=1; Path=/B=2", then "A=1".
		for (Map.Entry<String, List<String>> entry : request.getLastConnectionHeaders()) {
			String node = entry.getKey();
			if (!"Set-Cookie".equals(node))
				continue;
			List<String> value = entry.getValue();
			StringBuilder buffer = new StringBuilder();
			for (String v : value) {
				buffer.append(v);
			}
			cookies = buffer.toString();
			// Keep only the name=value part, dropping cookie attributes
			int end = cookies.indexOf(';');
			if (end != -1) {
				cookies = cookies.substring(0, end);
			}
		}
		// With no Set-Cookie header this is {"cookies":""}. The cookie text is inserted verbatim,
		// without JSON escaping.
		result = "{\"cookies\":\"" + cookies + "\"}";
		callbackContext.success(result);
	}

	/**
	 * Para becomes the query string and data the POST body. The body also chooses the endpoint
	 * through getMethod.
	 */
	private void submit(final String cookies, final String para, final String data,
			final CallbackContext callbackContext) throws Exception {
		String method = getMethod(data);
		String url = gateway() + method
				+ ".htm";
		url = url + "?" + para;
		HTTPRequest request = new HTTPRequest(new URL(url));
		request.setCookie(cookies);
		request.setPostData(data);
		String result = request.read();
		callbackContext.success(result);
	}
	
	private void sendCreditBank(final String cookies, final String data,
			final CallbackContext callbackContext) throws Exception {
		// Always uses the credit-card quick-pay endpoint, whatever data contains.
		String url = gateway() + "creditCardQuickPayV3.htm";
		url = url + "?" + data;
		HTTPRequest request = new HTTPRequest(new URL(url));
		request.setCookie(cookies);
		String result = request.read();
		callbackContext.success(result);
	}

	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		this.cordova.setActivityResultCallback(this);
		// An empty args array, or a missing key in the getString calls below, throws JSONException
		// here on the calling thread, before any background work starts.
		JSONObject arg_object = args.getJSONObject(0);

		if ("pay".equals(action)) {
			final String data = arg_object.getString("data");
			// Network work runs on Cordova's thread pool rather than the UI thread. Any exception
			// is returned through callbackContext.error with its message.
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						register(data, callbackContext);
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
			// True only means the action was accepted; success or error reaches the callback
			// later. Unknown actions fall through and return false.
			ret = true;
		}else if ("verifyCode".equals(action)) {
			final String data = arg_object.getString("data");
			final String cookies = arg_object.getString("cookies");
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						getVerifyCode(cookies, data, callbackContext);
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
			ret = true;
		}else if ("payType".equals(action)) {
			final String data = arg_object.getString("data");
			final String cookies = arg_object.getString("cookies");
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						sendPayType(cookies, data, callbackContext);
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
			ret = true;
		}else if ("submit".equals(action)) {
			final String para = arg_object.getString("para");
			final String data = arg_object.getString("data");
			final String cookies = arg_object.getString("cookies");
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						submit(cookies, para, data, callbackContext);
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
			ret = true;
		}else if ("creditBank".equals(action)) {
			final String data = arg_object.getString("data");
			final String cookies = arg_object.getString("cookies");
			this.cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						sendCreditBank(cookies, data, callbackContext);
					} catch (Exception e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
			ret = true;
		}
		return ret;
	}
}
