package com.lanmetra.util;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings and clean-up of the app's HTTP connections.
 */
public class ConnectionUtils {
	/**
	 * Used for both the connect and read timeouts, 30 s each, so a stalled server fails the
	 * request instead of hanging it.
	 */
	private static final int TIMEOUT_MS = 30000;

	public static void configure(HttpURLConnection conn) {
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		for (Map.Entry<String, String> header : getRequestHeaders().entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
	}

	/**
	 * Accepts null, so it can be called from a finally block whether or not the connection was
	 * opened.
	 */
	public static void close(HttpURLConnection conn) {
		if (conn != null)
			conn.disconnect();
	}

	/** The headers the app sends with each request, the web view's included. */
	public static Map<String, String> getRequestHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-Requested-With", "com.lanmetra.thechurchapp");
		return headers;
	}
}
