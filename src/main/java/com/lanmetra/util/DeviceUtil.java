package com.lanmetra.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * What kind of device this is: its display, whether it is a tablet.
 */
public class DeviceUtil {
	private static final String TAG = "DeviceUtil";

	public static DisplayMetrics getDisplayMetrics() {
		return TheChurchApp.getAppContext().getResources().getDisplayMetrics();
	}

	/** A large screen (600 dp and more on its shorter side). */
	public static boolean isTablet() {
		Configuration config = TheChurchApp.getAppContext().getResources().getConfiguration();
		// smallestScreenWidthDp does not change with rotation, so a device is a tablet in both
		// orientations; a 600×960 dp screen counts.
		return config.smallestScreenWidthDp >= 600;
	}

	/** Whether a video can switch between its place in the screen and fullscreen: on tablets, where it plays in place. */
	public static boolean supportsFullscreenToggle() {
		return isTablet();
	}
}
