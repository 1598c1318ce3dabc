/*
 * Share listener that, when sharing is requested, cancels any pending hide on the owning handler's
 * video controller.
 */
package com.lanmetra.thechurchapp.handlers.video;

import com.lanmetra.widgets.TCAShareActionProvider;

final class ShareMenuListener implements TCAShareActionProvider.ShareActionListener {

	final VideoHandler videoHandler;
	
	ShareMenuListener(VideoHandler ownerVideoHandler) {
		videoHandler = ownerVideoHandler;
	}
	
	@Override
	public void onShareRequested() {
		// Either reference may be null, and then the cancel is simply skipped.
		if (videoHandler != null && videoHandler.videoController != null) {
			videoHandler.videoController.cancelPendingHide();
		}
	}
}
