/*
 * Handles clicks on the fullscreen button by asking the player to flip its dispatched fullscreen
 * state. It does nothing when there is no player or no attached surface.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {

	final VideoController controller;

	FullscreenClickListener(VideoController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if(controller.player != null && controller.surfaceView != null) {
			controller.player.dispatchFullscreen(!controller.player.isFullscreenDispatched());
		}
	}
}
