/*
 * Passes a download's three outcomes to a FeedListener: bytes become text in the platform's
 * default charset, and an error or a cancel becomes FeedLoadError, a cancel as an IOException
 * naming the URL.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.util.download.DownloadCallback;

import java.io.IOException;

/**
 * Passes a feed download's result to its FeedListener.
 */
class FeedDownloadCallback extends DownloadCallback {
	final String url;
	final FeedListener listener;

	FeedDownloadCallback(String url, FeedListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onData(byte[] result) {
		listener.FeedLoaded(new String(result));
	}

	@Override
	public void onError(Exception ex) {
		listener.FeedLoadError(ex);
	}

	@Override
	public void onCancelled() {
		listener.FeedLoadError(new IOException("Feed not loaded: " + url));
	}
}
