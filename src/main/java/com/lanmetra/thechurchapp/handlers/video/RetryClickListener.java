/*
 * Calls showVideoError(false) on the owning VideoHandler each time the view it is attached to is
 * clicked.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final VideoHandler videoHandler;
	
	RetryClickListener(VideoHandler ownerVideoHandler) {
		videoHandler = ownerVideoHandler;
	}
	
	@Override
	public void onClick(View v) {
		videoHandler.showVideoError(false);
	}
	
}
