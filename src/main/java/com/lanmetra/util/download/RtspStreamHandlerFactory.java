/*
 * Returns an RtspStreamHandler for rtsp only; null for others leaves them to the default handlers.
 */
package com.lanmetra.util.download;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class RtspStreamHandlerFactory implements URLStreamHandlerFactory {
	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		return protocol.equals("rtsp") ? new RtspStreamHandler() : null;
	}
}
