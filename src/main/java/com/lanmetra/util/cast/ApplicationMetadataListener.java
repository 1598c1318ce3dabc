/*
 * Cast listener that, once the receiver application connects, loads any media CastHelper queued
 * while the session was not yet ready.
 */
package com.lanmetra.util.cast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;

final class ApplicationMetadataListener extends VideoCastConsumerImpl {
	@Override
	public void onApplicationConnected(ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
		// load the pending media if its set
		if (CastHelper.pendingMedia != null) {
			CastHelper.loadMedia(CastHelper.pendingMedia);
		}
	}
}
