/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package com.lanmetra.util;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLog {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
