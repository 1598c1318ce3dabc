package com.lanmetra.thechurchapp.api;

/**
 * Told on the main thread when a feed has loaded or failed.
 */
public interface FeedListener {
	void FeedLoaded(String content);

	/**
	 * Also called for a cancelled load, with an IOException naming the URL.
	 */
	void FeedLoadError(Exception ex);
}
