/*
 * Checks that starting MainActivity maps each service name to its plugin class and loads the
 * bundled start page.
 */
package com.lanvaria.moxicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elrenex.plugin.billpay.BillpayPlugin;
import com.elrenex.plugin.qrscan.QrscanPlugin;
import com.elrenex.plugin.wxpay.WxpayPlugin;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	@Test
	public void startsThePluginsOfConfigXmlAndTheStartPage() {
		assertTrue(webView.getPluginManager().getPlugin("Billpay") instanceof BillpayPlugin);
		assertTrue(webView.getPluginManager().getPlugin("Qrscan") instanceof QrscanPlugin);
		assertTrue(webView.getPluginManager().getPlugin("Wxpay") instanceof WxpayPlugin);
		// This is the launchUrl that MainActivity.onCreate loads.
		assertEquals("file:///android_asset/www/index.html", shadowOf((WebView) webView.getView()).getLastLoadedUrl());
	}
}
