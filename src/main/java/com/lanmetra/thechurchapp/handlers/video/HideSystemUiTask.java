/*
 * A delayed task posted by the controller that hides the system UI through the player, if there is
 * one.
 */
package com.lanmetra.thechurchapp.handlers.video;

class HideSystemUiTask implements Runnable {

	final VideoController controller;

	HideSystemUiTask(VideoController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if(controller.player != null) {
			controller.player.showSystemUI(false);
		}
	}
}
