/*
 * Checks the Wxpay plugin's pay action under Robolectric. It uses the WeChat SDK classes packaged
 * with the app, which send every valid request back unpaid through WXPayEntryActivity.
 */
package com.elrenex.plugin.wxpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.BlockingQueue;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvaria.moxicare.AppTest;
import com.lanvaria.moxicare.wxapi.WXPayEntryActivity;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WxpayPluginTest extends AppTest {
	/**
	 * The seven fields match those of PayReq, and PayReq.checkArgs requires each of them to be
	 * non-empty.
	 */
	private static final String PAY = "[{appId:'wx1',partnerId:'2',prepayId:'3',packageValue:'Sign=WXPay',nonceStr:'5',timeStamp:'6',sign:'7'}]";

	private void installWechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// With this package registered, getPackageInfo("com.tencent.mm") succeeds, so
		// isWXAppInstalled returns true.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
	}

	@Test
	public void answersTheOutcomeThatWechatHandsBack() throws Exception {
		installWechat();
		BlockingQueue<PluginResult> results = exec("Wxpay", "pay", PAY);
		assertEquals(PluginResult.Status.NO_RESULT.ordinal(), results.poll().getStatus());
		// sendReq started WXPayEntryActivity with errCode -2. Building that activity runs onResp,
		// which answers through WxpayPlugin.cbContext into this same queue.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		PluginResult unpaid = results.poll();
		assertEquals(PluginResult.Status.ERROR.ordinal(), unpaid.getStatus());
		assertEquals("-2", unpaid.getMessage());
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
		assertEquals(PluginResult.Status.OK.ordinal(), results.poll().getStatus());
	}

	@Test
	public void answersAnErrorWhenItCannotPay() throws Exception {
		assertEquals("Wechat is not installed", exec("Wxpay", "pay", PAY).poll().getStrMessage());
		installWechat();
		// An empty sign fails checkArgs, so sendReq returns false. The test expects this message
		// in that case.
		assertEquals("unifiedorder requst failured.", exec("Wxpay", "pay", PAY.replace("'7'", "''")).poll().getStrMessage());
	}
}
