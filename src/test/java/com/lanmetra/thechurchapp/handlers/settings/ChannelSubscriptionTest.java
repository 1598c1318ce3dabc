/*
 * Checks how ChannelSubscription turns settings rows into a JSON body of sapId and value pairs.
 * Only notification-channel rows with a sapId are sent, each value is ANDed with the subscribe
 * flag, and the result is null when no row qualifies. The master setting from SettingsHandler is
 * shared static state, so it is cleared after each test.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class ChannelSubscriptionTest {

	private static SettingsRow row(BooleanSetting.FeatureType type, String sapId, Boolean value, Boolean defaultValue) {
		SettingsRow row = new SettingsRow();
		row.setting = new BooleanSetting();
		row.setting.featureType = type;
		row.setting.sapId = sapId;
		row.setting.value = value;
		row.setting.defaultValue = defaultValue;
		return row;
	}

	private static final BooleanSetting.FeatureType CHANNEL = BooleanSetting.FeatureType.NOTIFICATIONS_CHANNEL;

	@After
	public void clearMaster() {
		SettingsHandler.getMasterSetting().value = null;
	}

	@Test
	public void onlyChannelRowsWithASapIdAreSentCombinedWithTheSubscribeFlag() {
		SettingsRow on = row(CHANNEL, "c1", true, null);
		SettingsRow off = row(CHANNEL, "c2", false, true);
		// c3 has no value of its own, so while the master setting is unset it is left out of the
		// first two bodies.
		SettingsRow unset = row(CHANNEL, "c3", null, true);
		SettingsRow noSapId = row(CHANNEL, null, true, null);
		SettingsRow other = row(null, "x", true, null);
		SettingsRow none = new SettingsRow();

		assertEquals("{\"settings\":[{\"sapId\":\"c1\",\"value\":true},{\"sapId\":\"c2\",\"value\":false}]}",
				new ChannelSubscription(Arrays.asList(on, off, unset, noSapId, other, none), true).toJson());
		assertEquals("{\"settings\":[{\"sapId\":\"c1\",\"value\":false},{\"sapId\":\"c2\",\"value\":false}]}",
				new ChannelSubscription(Arrays.asList(on, off, unset), false).toJson());
		// toJson only reads the rows: after a false flag was applied, c1 still holds true.
		assertEquals(Boolean.TRUE, on.setting.value);

		// With the master value true, a row with a null value is sent with its default, and c4,
		// which has no default either, goes out as false.
		SettingsHandler.getMasterSetting().value = true;
		assertEquals("{\"settings\":[{\"sapId\":\"c3\",\"value\":true},{\"sapId\":\"c4\",\"value\":false}]}",
				new ChannelSubscription(Arrays.asList(unset, row(CHANNEL, "c4", null, null)), true).toJson());
		assertEquals("{\"settings\":[{\"sapId\":\"c3\",\"value\":false}]}",
				new ChannelSubscription(Arrays.asList(unset), false).toJson());
	}

	@Test
	public void rowsWithNoChannelSettingGiveNull() {
		assertNull(new ChannelSubscription(Arrays.asList(row(null, "x", true, true), row(CHANNEL, "c", null, true)), true).toJson());
	}
}
