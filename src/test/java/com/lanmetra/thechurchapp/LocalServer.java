/*
 * Serves fixed test answers over HTTP on a port the system picks, so several servers never clash:
 * tests register bodies and redirects by path with the chainable serve and redirect, then point
 * the code under test at url(path). A pool of threads answers each request from the two concurrent
 * maps, so tests may add paths while requests are in flight. Being AutoCloseable, it fits
 * try-with-resources, and close stops it at once.
 */
package com.lanmetra.thechurchapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP server on 127.0.0.1 for tests: serves set bodies and redirects, 404 for anything else.
 */
public class LocalServer implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, String> bodies = new ConcurrentHashMap<>();
	private final Map<String, String> redirects = new ConcurrentHashMap<>();
	/** The query of the last request, or null. */
	public volatile String lastQuery;

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public LocalServer serve(String path, String body) {
		bodies.put(path, body);
		return this;
	}

	public LocalServer redirect(String path, String location) {
		redirects.put(path, location);
		return this;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// Overwritten by every request on any path, so it holds only the latest query.
		lastQuery = exchange.getRequestURI().getQuery();
		String body = bodies.get(path);
		// Redirects are checked first, so a path that has both a body and a redirect answers 302.
		if (redirects.containsKey(path)) {
			exchange.getResponseHeaders().add("Location", redirects.get(path));
			// A length of -1 sends headers only, with no body.
			exchange.sendResponseHeaders(302, -1);
		} else if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			// The length sent is the UTF-8 byte count, not the character count.
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().add("X-Test", "served");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
