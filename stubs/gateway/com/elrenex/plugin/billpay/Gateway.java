/*
 * Stand-in for the card gateway: an HTTP server on 127.0.0.1 that echoes a session's requests
 * and answers a POST as unpaid.
 */
package com.elrenex.plugin.billpay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Gateway implements Runnable {
	private final ServerSocket server;
	private final Set<String> sessions = new HashSet<String>();

	public Gateway() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getLocalPort() + "/mobilegateway/";
	}

	public void run() {
		while (true) {
			try (Socket socket = server.accept()) {
				serve(socket);
			} catch (IOException e) {
				// A broken request: serve the next
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		String[] request = in.readLine().split("[ ?]");
		String cookie = null;
		char[] body = new char[0];
		for (String line; !(line = in.readLine()).isEmpty();) {
			if (line.regionMatches(true, 0, "Cookie: ", 0, 8)) {
				cookie = line.substring(8);
			} else if (line.regionMatches(true, 0, "Content-Length: ", 0, 16)) {
				body = new char[Integer.parseInt(line.substring(16))];
			}
		}
		for (int n = 0; n < body.length;) {
			n += in.read(body, n, body.length - n);
		}
		String page = request[1].substring(request[1].lastIndexOf('/') + 1);
		String reply = page + "?" + (request.length > 3 ? request[2] : "");
		String status = "200 OK\r\n";
		if (page.equals("recvMerchantInfoAction.htm")) {
			String session = "SESSIONID=" + UUID.randomUUID();
			sessions.add(session);
			status += "Set-Cookie: " + session + "; Path=/mobilegateway; HttpOnly\r\n";
		} else if (!sessions.contains(cookie)) {
			status = "403 Forbidden\r\n";
		} else if (request[0].equals("POST")) {
			reply += " " + new String(body) + " unpaid";
		}
		byte[] bytes = reply.getBytes("ISO-8859-1");
		socket.getOutputStream().write(("HTTP/1.1 " + status + "Content-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		socket.getOutputStream().write(bytes);
	}
}
