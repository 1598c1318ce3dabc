/*
 * Listens for the end of the background cross-fade and starts the next fade, so a drawable that
 * was queued during the fade gets shown.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.view.animation.Animation;

class BackgroundAnimationListener implements Animation.AnimationListener
{
	final NowPlayingFragment owner;
	
	BackgroundAnimationListener(NowPlayingFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationEnd(Animation animation)
    {
    	// Clear this first, because fadeInBackground returns at once while it is set.
    	owner.backgroundLoading = false;
    	owner.fadeInBackground();	            			
    }
}
