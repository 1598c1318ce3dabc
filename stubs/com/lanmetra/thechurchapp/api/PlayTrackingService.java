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
 * device, sapId, url). Point the setting "playTrackingUrl" at url().
 */
public class PlayTrackingService implements HttpHandler {
	private final HttpServer server;
	private final List<String> reports = new CopyOnWriteArrayList<String>();

	public PlayTrackingService() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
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
		reports.add(exchange.getRequestURI().getRawQuery());
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}
}
