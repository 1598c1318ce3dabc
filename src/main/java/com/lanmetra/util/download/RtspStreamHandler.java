/*
 * Lets java.net.URL accept rtsp addresses, with 554 as the default port; opening one delegates to
 * the proxy overload without a proxy.
 */
package com.lanmetra.util.download;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class RtspStreamHandler extends URLStreamHandler {
	@Override
	protected int getDefaultPort() {
		return 554;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return openConnection(url, Proxy.NO_PROXY);
	}
}
