package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

/**
 * Stand-in for the cast companion library's video cast consumer, which cannot be had here: the
 * cast manager calls these on each registered consumer; each does nothing until a subclass
 * overrides it.
 */
public class VideoCastConsumerImpl {

	/** The receiver application is running: its metadata, session id, whether it was launched now. */
	public void onApplicationConnected(ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
	}

	/** A cast device became available (true) or none is left (false). */
	public void onCastAvailabilityChanged(boolean castPresent) {
	}

	/** Connected to the selected device. */
	public void onConnected() {
	}

	/** The connection was suspended, for the cause. */
	public void onConnectionSuspended(int cause) {
	}

	/** Something failed: a message resource and a status code. */
	public void onFailed(int resourceId, int statusCode) {
	}

	/** Disconnected from the device. */
	public void onDisconnected() {
	}

	/** The suspended connection came back. */
	public void onConnectivityRecovered() {
	}

	/** The remote player's status changed. */
	public void onRemoteMediaPlayerStatusUpdated() {
	}

	/** The receiver application stopped, with the status code. */
	public void onApplicationDisconnected(int statusCode) {
	}

	/** A device was selected. */
	public void onDeviceSelected(CastDevice device) {
	}
}
