/*
 * Handles clicks on the play/pause button by passing each click to the controller's
 * togglePlayPause.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

	final VideoController controller;

	PlayPauseClickListener(VideoController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.togglePlayPause();
	}
}
