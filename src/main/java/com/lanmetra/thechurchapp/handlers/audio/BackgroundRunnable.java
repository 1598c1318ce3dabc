/*
 * Runs the fragment's background fade once the delay from applyBackground has passed.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class BackgroundRunnable implements Runnable
{
	final NowPlayingFragment owner;
	
	BackgroundRunnable(NowPlayingFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.fadeInBackground();
	}
}
