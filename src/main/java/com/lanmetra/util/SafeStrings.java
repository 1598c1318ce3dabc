package com.lanmetra.util;

import java.util.Locale;

/**
 * Strings that are never null, and times as the player shows them.
 */
public class SafeStrings {
	private static final String TAG = "SafeStrings";

	public static String orEmpty(String value) {
		return value != null ? value : "";
	}

	/**
	 * A time in milliseconds as m:ss, or h:mm:ss from an hour on; "--:--" when it is unknown (less
	 * than 0). A time left to run (forward false) has a leading "-".
	 */
	public static String formatTime(int millis, boolean forward) {
		if (millis < 0)
			return "--:--";
		// Milliseconds are cut off, not rounded: 3 725 999 ms gives "1:02:05" and 59 999 ms gives
		// "0:59".
		int seconds = millis / 1000;
		String sign = forward ? "" : "-";
		if (seconds >= 3600)
			return String.format(Locale.US, "%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%s%d:%02d", sign, seconds / 60, seconds % 60);
	}
}
