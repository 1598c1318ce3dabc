package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The settings: the master notification setting, and the Gson that writes settings payloads
 * (fields marked Expose only).
 */
public class SettingsHandler {
	private static final String TAG = "SettingsHandler";

	/**
	 * One instance for the whole process, changed in place by those that get it.
	 */
	private static final BooleanSetting masterSetting = new BooleanSetting();

	public static BooleanSetting getMasterSetting() {
		return masterSetting;
	}

	public static Gson getGson() {
		// A new Gson each call, which writes only sapId and value.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	}
}
