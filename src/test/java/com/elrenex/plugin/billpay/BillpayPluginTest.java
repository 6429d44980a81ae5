/*
 * Drives the Billpay plugin against a local Gateway server. Each test gets a new server and a
 * session cookie opened by the pay action. Gateway echoes each request as page?query, adds " body
 * unpaid" for a POST, and answers 403 Forbidden to any cookie it did not issue.
 */
package com.elrenex.plugin.billpay;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import com.lanvaria.moxicare.AppTest;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class BillpayPluginTest extends AppTest {
	private String session;

	@Before
	public void openSession() throws Exception {
		// JUnit runs AppTest.start first, so webView exists at this point. Each Gateway listens on
		// its own free port.
		webView.getPreferences().set("BillpayGateway", new Gateway().base());
		// The result reads "OK: {...}". substring(4) drops the "OK: " prefix, and the remaining
		// JSON supplies the cookies. session is then ",cookies:'...'}", which closes an argument
		// such as "{data:'card=1'" into "{data:'card=1',cookies:'...'}".
		session = ",cookies:'" + new JSONObject(answer("pay", "{data:'merchant=1'}").substring(4)).getString("cookies") + "'}";
	}

	private String answer(String action, String arg) throws Exception {
		// Waits up to 10 seconds. If no result arrives, result is null and getStatus throws, which
		// fails the test.
		PluginResult result = exec("Billpay", action, "[" + arg + "]").poll(10, TimeUnit.SECONDS);
		return PluginResult.StatusMessages[result.getStatus()] + ": " + result.getStrMessage();
	}

	@Test
	public void paysWithTheSessionCookieOfPay() throws Exception {
		assertEquals("OK: debitCardPay.htm?card=1", answer("verifyCode", "{data:'card=1'" + session));
		assertEquals("OK: gateway.htm?type=2", answer("payType", "{data:'type=2'" + session));
		// A POST to "debitCardPay.htm?order=3" splits into POST, path, order=3 and HTTP/1.1.
		// Because there are four parts, the query is echoed, followed by the body code=4 and
		// "unpaid".
		assertEquals("OK: debitCardPay.htm?order=3 code=4 unpaid", answer("submit", "{para:'order=3',data:'code=4'" + session));
		assertEquals("OK: creditCardQuickPayV3.htm?bank=5", answer("creditBank", "{data:'bank=5'" + session));
		// A credit card's data holds quickcvv2
		assertEquals("OK: creditCardQuickPayV3.htm?quickcvv2=6", answer("verifyCode", "{data:'quickcvv2=6'" + session));
	}

	@Test(expected = JSONException.class)
	public void refusesArgumentsWithoutCookies() throws Exception {
		// The array itself parses, so the expected JSONException has to come out of the plugin's
		// execute.
		exec("Billpay", "verifyCode", "[{data:'card=1'}]");
	}

	@Test
	public void answersAnErrorWithoutASession() throws Exception {
		// Gateway never issued SESSIONID=x, so it answers 403. The message matches the one
		// HTTPRequest.read throws for that status.
		assertEquals("Error: HTTP 403 Forbidden", answer("payType", "{data:'type=2',cookies:'SESSIONID=x'}"));
	}
}
