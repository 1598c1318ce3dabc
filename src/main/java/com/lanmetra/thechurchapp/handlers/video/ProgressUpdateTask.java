/*
 * Posted through the controller's mainHandler by ProgressUpdater, so each updateProgress call runs
 * on that handler's thread.
 */
package com.lanmetra.thechurchapp.handlers.video;

class ProgressUpdateTask implements Runnable {

	final ProgressUpdater updater;

	ProgressUpdateTask(ProgressUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		updater.controller.updateProgress();
	}
}
