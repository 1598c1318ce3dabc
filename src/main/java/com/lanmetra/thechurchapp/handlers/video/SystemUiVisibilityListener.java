/*
 * Reacts to system UI visibility changes on the video surface. When the navigation bar has just
 * become visible, it shows the controls again and restarts the auto-hide timer.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

	final VideoController controller;

	SystemUiVisibilityListener(VideoController controller) {
		this.controller = controller;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// XOR keeps only the flags that changed since the last callback, using the static value
		// shared by all controllers. For example, hide-navigation set before and clear now means
		// the bar reappeared.
		int diff = VideoController.lastSystemUiFlags ^ visibility;
		VideoController.lastSystemUiFlags = visibility;
		if((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
				&& (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			controller.showControls();
			controller.scheduleAutoHide();
		}
	}
}
