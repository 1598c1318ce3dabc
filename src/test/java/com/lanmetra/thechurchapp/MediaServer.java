package com.lanmetra.thechurchapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP server on 127.0.0.1 for media files as an HTTP/2 web server names their headers (in
 * lower case, "content-type"): 200 with the type for a path served, 404 for any other.
 */
public class MediaServer implements AutoCloseable {
	/**
	 * Listens on a free port with a backlog of 50 connections.
	 */
	private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	private final Map<String, String> types = new ConcurrentHashMap<>();

	public MediaServer() throws IOException {
		Thread thread = new Thread(this::answer);
		// A daemon thread, so an open server does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	/** Serves the path with the content type; returns its URL. */
	public String serve(String path, String type) {
		types.put(path, type);
		return url(path);
	}

	/** Stops serving the path. */
	public void forget(String path) {
		types.remove(path);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + socket.getLocalPort() + path;
	}

	private void answer() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
				// The second word of the request line, such as "/a.mp4" from "GET /a.mp4
				// HTTP/1.1". A query stays part of it, so the path must be served with the same
				// query to match.
				String path = in.readLine().split(" ")[1];
				// The request headers are read up to the blank line and ignored.
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				}
				String type = types.get(path);
				String answer = type == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
						: "HTTP/1.1 200 OK\r\ncontent-type: " + type + "\r\nContent-Length: 4\r\n";
				client.getOutputStream().write((answer + "Connection: close\r\n\r\n" + (type == null ? "" : "data")).getBytes("ISO-8859-1"));
			} catch (IOException | RuntimeException ex) {
				// the next request
			}
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
