/*
 * Cast consumer that turns connection events into onCastEnabled calls on its CastCallbacks: true
 * on connect or recovery, false on suspension, disconnect or application disconnect. Player status
 * updates are passed on with the current state and whether it differs from the last one seen. A
 * failure with status 2100 or 2102 shows a retry and cancel dialog, if the callbacks allow a
 * dialog and an activity is current.
 */
package com.lanmetra.util.cast;

import android.app.AlertDialog;

import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;

public class CastListener extends VideoCastConsumerImpl {
	
	CastCallbacks callback = null;
	
	/**
	 * Last player state seen; PLAYER_STATE_UNKNOWN until the first update.
	 */
	private int playbackState = MediaStatus.PLAYER_STATE_UNKNOWN;
	
	public CastListener(CastCallbacks castCallbacks) {
		callback = castCallbacks;
	}

	@Override
    public void onConnected() {
        callback.onCastEnabled(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        callback.onCastEnabled(false);
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
    	// The callbacks are asked first; a false answer suppresses the dialog, and any other
    	// status code never shows one.
    	if (callback.onCastErrorWillShowDialog()) {
	    	if (TheChurchApp.getCurrentActivity() != null) {
	        	if (statusCode == 2100 || statusCode == 2102) {
	        		new AlertDialog.Builder(TheChurchApp.getCurrentActivity())
	        			.setMessage(R.string.error_something_went_wrong)
	        			.setPositiveButton(R.string.error_try_again, new RetryErrorListener(this))
	        			.setNegativeButton(R.string.cancel, new CancelErrorListener(this))
	        			.create().show();
	        	}
	    	}
    	}
    }

    @Override
    public void onDisconnected() {
        callback.onCastEnabled(false);
    }

    @Override
    public void onConnectivityRecovered() {
        callback.onCastEnabled(true);
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
    	if (CastHelper.getCastManager() != null && CastHelper.getMediaInfo() != null) {
    		int updatedState = CastHelper.getPlayerState();
    		// Example: a first update reporting buffering differs from UNKNOWN, so changed is
    		// true; a repeated buffering update then gives false.
    		boolean playbackStateChanged = playbackState != updatedState;
    		playbackState = updatedState;
    		
    		callback.onCastPlaybackStateUpdated(playbackState, playbackStateChanged);
    	}
    }

    @Override
    public void onApplicationDisconnected(int statusCode) {
        callback.onCastEnabled(false);
    }
    
}
