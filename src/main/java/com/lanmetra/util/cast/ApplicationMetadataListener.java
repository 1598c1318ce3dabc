package com.lanmetra.util.cast;

import com.google.android.gms.cast.ApplicationMetadata;

final class ApplicationMetadataListener extends com.google.sample.castcompanionlibrary.a.a.d {
	@Override
	public void a(ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
		// load the pending media if its set
		if (CastHelper.pendingMedia != null) {
			// Runs loadMedia again now that a session exists, so the earlier save-for-later branch
			// is passed.
			CastHelper.loadMedia(CastHelper.pendingMedia);
		}
	}
}
