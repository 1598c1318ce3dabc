package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.annotations.Expose;

/**
 * An on/off setting; sapId and value are what is sent (Expose), the rest stays in the app.
 */
public class BooleanSetting {
	private static final String TAG = "BooleanSetting";

	public enum FeatureType {
		NOTIFICATIONS_CHANNEL
	}

	public FeatureType featureType;
	@Expose
	public String sapId;
	/** The chosen value, or null when none was chosen. */
	@Expose
	public Boolean value;
	public Boolean defaultValue;

	/**
	 * Every field is immutable or an enum, so changing the copy never changes this setting.
	 */
	public BooleanSetting copy() {
		BooleanSetting copy = new BooleanSetting();
		copy.featureType = featureType;
		copy.sapId = sapId;
		copy.value = value;
		copy.defaultValue = defaultValue;
		return copy;
	}
}
