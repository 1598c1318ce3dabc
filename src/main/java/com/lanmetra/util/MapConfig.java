package com.lanmetra.util;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.Locale;

/**
 * The map provider, a setting: "map_provider" in the preferences when it is set there, else the
 * string map_provider of res/values/maps.xml (GOOGLE, AMAZON or NONE).
 */
public class MapConfig {
	public static final String KEY_MAP_PROVIDER = "map_provider";

	/** Which maps are shown; NONE shows no map. */
	public enum MapProviderType {
		NONE, GOOGLE, AMAZON
	}

	public static MapProviderType getMapProvider() {
		String name = TheChurchApp.getPreferences().getString(KEY_MAP_PROVIDER, TheChurchApp.getAppContext().getString(R.string.map_provider));
		// Locale.US so "google" becomes GOOGLE on any device locale. A name outside the enum makes
		// valueOf throw IllegalArgumentException.
		return MapProviderType.valueOf(name.toUpperCase(Locale.US));
	}
}
