/*
 * Callbacks a CastListener sends: cast enabled or not, player state updates, and error dialog
 * permission and button clicks.
 */
package com.lanmetra.util.cast;

public interface CastCallbacks {
	public void onCastEnabled(boolean enabled);
	public void onCastPlaybackStateUpdated(int playerState, boolean playbackStateChanged);
	
	public boolean onCastErrorWillShowDialog();
	public void onCastErrorCancelClicked();
	public void onCastErrorRetryClicked();
}
