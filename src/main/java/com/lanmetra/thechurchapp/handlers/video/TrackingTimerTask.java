/*
 * Timer task that, on each run, reports the owning video handler's current playback position to
 * its play tracking data, if any is set.
 */
package com.lanmetra.thechurchapp.handlers.video;

import java.util.TimerTask;

class TrackingTimerTask extends TimerTask {

	final VideoHandler videoHandler;
	
	TrackingTimerTask(VideoHandler trackedVideoHandler) {
		videoHandler = trackedVideoHandler;
	}
	
	@Override
	public void run() {
		if (videoHandler.playTrackingData != null) {
			videoHandler.playTrackingData.trackPlayPosition(videoHandler.getCurrentPosition());
		}
	}
}
