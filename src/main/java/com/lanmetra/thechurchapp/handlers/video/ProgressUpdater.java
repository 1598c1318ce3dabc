/*
 * A background loop that posts one progress update through the main handler about every 500 ms
 * while the controller reports active playback. The condition is checked again after each sleep,
 * so the loop ends within about half a second of a pause or finish.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.util.Log;

class ProgressUpdater implements Runnable {

	final VideoController controller;

	ProgressUpdater(VideoController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		while(controller.isActivelyPlaying()) {
			controller.mainHandler.post(new ProgressUpdateTask(this));
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
				Log.d(VideoController.LOG_TAG, "progress updater interrupted");
			}
		}
	}
}
