/*
 * Turns a seek bar drag into a single seek. During the drag it only computes the target time and
 * shows it. On release it seeks the player once, lets progress updates resume and restarts
 * auto-hide. The bar spans 0 to 1000, so a target is duration × progress / 1000.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoController controller;
	private long pendingSeekPosition;

	SeekBarListener(VideoController controller) {
		this.controller = controller;
		this.pendingSeekPosition = 0;
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (controller.player != null && fromUser) {
			int duration = controller.player.getDuration();
			// For example, a 240000 ms video at progress 250 gives 60000 ms. The long cast keeps
			// duration × progress from overflowing int on long videos.
			pendingSeekPosition = (long) duration * progress / 1000L;

			if(controller.currentTimeView != null) {
				controller.currentTimeView.setText(controller.formatTime((int)pendingSeekPosition));
			}
		}
	}

	public void onStartTrackingTouch(SeekBar bar) {
		controller.player.setVideoFinished(false);
		controller.showControls();
		controller.refresh();
		// This is set after refresh, so refresh can still update progress once before dragging
		// begins; a release without a drag seeks to that progress.
		controller.seeking = true;
		pendingSeekPosition = (long) controller.player.getDuration() * bar.getProgress() / 1000L;
	}

	public void onStopTrackingTouch(SeekBar bar) {
		// seeking is cleared only after the seek is issued, so the refresh that follows updates
		// progress again.
		controller.player.seekTo((int)pendingSeekPosition);
		controller.seeking = false;
		controller.refresh();
		controller.scheduleAutoHide();
	}
}
