package com.lanmetra.thechurchapp.api;

import android.util.Log;

import com.lanmetra.util.download.AsyncDownloader;

/**
 * Loads feeds (http(s), local files and assets) and hands their text to a FeedListener.
 */
public class FeedLoader {
	private static final String TAG = "FeedLoader";

	private static FeedLoader instance = null;

	public static FeedLoader getInstance() {
		// Made on first use, without locking.
		if (instance == null)
			instance = new FeedLoader();
		return instance;
	}

	public void loadFeed(String url, String handlerName, FeedListener listener) {
		Log.d(TAG, "Loading feed for " + handlerName + ": " + url);
		// Every call starts a new download; handlerName only goes into the log.
		new AsyncDownloader(new FeedDownloadCallback(url, listener)).start(url);
	}
}
