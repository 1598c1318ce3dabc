package com.lanmetra.thechurchapp.handlers.settings;

/**
 * A row of the settings list and the setting it shows.
 */
public class SettingsRow {
	private static final String TAG = "SettingsRow";

	/**
	 * Held by reference: a change made through the row changes this setting.
	 */
	public BooleanSetting setting;
}
