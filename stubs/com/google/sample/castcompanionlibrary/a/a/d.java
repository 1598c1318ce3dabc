package com.google.sample.castcompanionlibrary.a.a;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

/**
 * Stand-in for the cast companion library's video cast consumer, which cannot be had here: the
 * cast manager (a.h) calls these on each registered consumer; each does nothing until a subclass
 * overrides it.
 */
public class d {

	/** The receiver application is running: its metadata, session id, whether it was launched now. */
	public void a(ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
	}

	/** A cast device became available (true) or none is left (false). */
	public void a(boolean castPresent) {
	}

	/** Connected to the selected device. */
	public void a() {
	}

	/** The connection was suspended, for the cause. */
	public void a(int cause) {
	}

	/** Something failed: a message resource and a status code. */
	public void a(int resourceId, int statusCode) {
	}

	/** Disconnected from the device. */
	public void b() {
	}

	/** The suspended connection came back. */
	public void c() {
	}

	/** The remote player's status changed. */
	public void e() {
	}

	/** The receiver application stopped, with the status code. */
	public void e(int statusCode) {
	}

	/** A device was selected. */
	public void a(CastDevice device) {
	}
}
