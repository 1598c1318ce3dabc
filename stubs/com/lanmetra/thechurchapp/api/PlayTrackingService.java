package com.lanmetra.thechurchapp.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the play-tracking service, which cannot be had here: an HTTP server on 127.0.0.1
 * that answers 200 and records the query of each report it is sent (playId, event, position,
 * device, sapId, url), and prints it. Point the setting "playTrackingUrl" at url().
 * Start: java -cp target/classes com.lanmetra.thechurchapp.api.PlayTrackingService PORT
 */
public class PlayTrackingService implements HttpHandler {
	private final HttpServer server;
	private final List<String> reports = new CopyOnWriteArrayList<String>();

	public PlayTrackingService() throws IOException {
		this(0);
	}

	/** Listens on 127.0.0.1 at port (0 for any free port). */
	public PlayTrackingService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("PlayTrackingService on " + new PlayTrackingService(Integer.parseInt(args[0])).url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
	}

	/** The queries of the reports received, in order. */
	public List<String> reports() {
		return reports;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String report = exchange.getRequestURI().getRawQuery();
		reports.add(report);
		System.out.println(report);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}
}
