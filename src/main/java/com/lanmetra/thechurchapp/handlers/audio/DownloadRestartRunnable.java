/*
 * Wraps the static AudioLibrary.restartDownloads call in a Runnable so it can be scheduled.
 */
package com.lanmetra.thechurchapp.handlers.audio;

class DownloadRestartRunnable implements Runnable
{
	final AudioLibrary owner;
	
	DownloadRestartRunnable(AudioLibrary owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
        AudioLibrary.restartDownloads();
	}
}
