/*
 * Runs when the controls' fade-out animation ends. While casting, it shows the controls again
 * instead of leaving them hidden; otherwise it makes the overlay INVISIBLE, so the overlay keeps
 * its layout space.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {

	final VideoController controller;

	FadeAnimationListener(VideoController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(controller.player != null && controller.player.isCastActive()) {
			controller.show();
		} else {
			controller.controllerView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
