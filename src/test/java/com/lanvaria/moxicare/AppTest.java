/*
 * Base for the Robolectric tests. Before each test it starts MainActivity and finds its Cordova
 * web view. exec calls a plugin directly and collects every result the plugin sends into a queue,
 * instead of passing them to JavaScript.
 */
package com.lanvaria.moxicare;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MainActivity activity;
	protected CordovaWebView webView;

	@Before
	public void start() {
		// setup() runs the activity through create, start and resume, so plugins are loaded before
		// a test runs.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// CordovaActivity gives its web view the id 100
		webView = ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();
	}

	protected BlockingQueue<PluginResult> exec(String service, String action, String args) throws JSONException {
		final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<PluginResult>();
		// Results sent later, from another thread or activity, still land in this queue. The
		// boolean that execute returns is ignored.
		webView.getPluginManager().getPlugin(service).execute(action, new JSONArray(args), new CallbackContext("1", webView) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results.add(result);
			}
		});
		return results;
	}
}
