/*
 * Builds the Gson payload of per-channel notification settings. From the given rows it keeps
 * copies of channel-notification settings that have a sapId, combining each value with the
 * channel-wide subscribe flag. toJson serialises the exposed settings list.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ChannelSubscription {

	@Expose
	List<BooleanSetting> settings = new ArrayList<BooleanSetting>();

	public ChannelSubscription(List<SettingsRow> settingRows, boolean channelSubscribeValue) {
		BooleanSetting masterSetting = SettingsHandler.getMasterSetting();

		for(SettingsRow row : settingRows) {
			if(row.setting != null && row.setting.featureType == BooleanSetting.FeatureType.NOTIFICATIONS_CHANNEL && row.setting.sapId != null) {
				// A row with no value of its own is included only when the master setting has a
				// value.
				if(row.setting.value != null || masterSetting.value != null) {
					BooleanSetting setting = row.setting.copy();
					if(setting.value == null) {
						// With no stored value, the default decides, but only a true default
						// together with a true channelSubscribeValue gives true. For example, a
						// default of true while unsubscribing yields false.
						setting.value = setting.defaultValue != null && setting.defaultValue && channelSubscribeValue;
					} else {
						setting.value &= channelSubscribeValue;
					}
					settings.add(setting);
				}
			}
		}
	}

	public String toJson() {
		// Returns null rather than an empty list when no setting qualified.
		return (settings.isEmpty() ? null : SettingsHandler.getGson().toJson(this));
	}
}
