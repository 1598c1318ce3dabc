package com.lanmetra.thechurchapp.handlers.common;

import android.util.Log;

import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.api.FeedLoader;
import com.lanmetra.thechurchapp.api.ContentParser;

/**
 * A handler whose content comes from a feed: loads it, parses it into itself and tells its
 * fragment.
 */
public abstract class FeedHandler implements HandlerData, FeedListener {
	/**
	 * Log tag for load failures, which name the handler.
	 */
	private static final String TAG = "FeedHandler";

	public enum DataState {
		NONE, DOWNLOADING, DOWNLOAD_COMPLETE, DOWNLOAD_FAILED
	}

	public DataState dataState = DataState.NONE;

	public abstract String getHandlerName();

	public abstract BaseFragment getFragment();

	public ContentParser getParser() {
		return null;
	}

	public boolean hasData() {
		return dataState == DataState.DOWNLOAD_COMPLETE;
	}

	public void loadData(String url) {
		// Set before loadFeed, so a callback that comes back at once is not overwritten with
		// DOWNLOADING.
		dataState = DataState.DOWNLOADING;
		FeedLoader.getInstance().loadFeed(url, getHandlerName(), this);
	}

	@Override
	public void FeedLoaded(String content) {
		try {
			// The default getParser returns null; the call then throws, and the catch reports it
			// as a load error.
			getParser().parse(content, this);
		} catch (RuntimeException ex) {
			// A feed that its parser rejects fails as one that did not load.
			FeedLoadError(ex);
			return;
		}
		// Reached only when parse did not throw, so hasData stays false for a rejected feed.
		dataState = DataState.DOWNLOAD_COMPLETE;

		BaseFragment fragment = getFragment();
		// A fragment that is gone or has no view yet is not told; dataState keeps the outcome.
		if (fragment != null && fragment.getView() != null) {
			fragment.onDataLoaded();
		}
	}

	@Override
	public void FeedLoadError(Exception ex) {
		Log.e(TAG, "Feed of " + getHandlerName() + " failed to load", ex);
		dataState = DataState.DOWNLOAD_FAILED;

		BaseFragment fragment = getFragment();
		if (fragment != null && fragment.getView() != null) {
			fragment.onLoadError(ex);
		}
	}
}
