/*
 * Sends one HTTP request to a fixed URL on each read call. It adds a Cookie header when one is
 * set. Once post data is set, it writes that data as a form-encoded UTF-8 body, which makes
 * HttpURLConnection send a POST. The response headers of the latest read are kept for
 * getLastConnectionHeaders, so that getter is meaningful only after a read.
 */
package com.elrenex.plugin.billpay;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/** One HTTP request: a GET, or a form POST once post data is set. */
public class HTTPRequest {
	private final URL url;
	private String cookie;
	private String postData;
	/**
	 * Stays null until a read gets as far as a response status.
	 */
	private Set<Map.Entry<String, List<String>>> lastHeaders;

	public HTTPRequest(URL url) {
		this.url = url;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	// Returns the body as UTF-8 text; an error status throws
	public String read() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (postData != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(postData.getBytes("UTF-8"));
			out.close();
		}
		int status = conn.getResponseCode();
		// The headers are stored before the status check, so they are still available when read
		// throws for a 4xx or 5xx status.
		lastHeaders = conn.getHeaderFields().entrySet();
		if (status >= 400) {
			throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
		}
		// The "\\A" delimiter matches only at the start of the input, so next() returns the whole
		// body as one token. An empty body has no token and gives "".
		try (Scanner body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return body.hasNext() ? body.next() : "";
		}
	}

	public Set<Map.Entry<String, List<String>>> getLastConnectionHeaders() {
		return lastHeaders;
	}
}
