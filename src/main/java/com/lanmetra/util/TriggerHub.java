package com.lanmetra.util;

import android.util.Log;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.trigger.TriggerKey;

import java.util.HashMap;

/**
 * The app's channel (the setting channel_code) and its triggers: the hints that have been
 * activated, each for the view it points at.
 */
public class TriggerHub {
	private static final String TAG = "TriggerHub";

	private static TriggerHub instance;

	private final Triggers triggers = new Triggers();

	public static TriggerHub getInstance() {
		// One hub for the process, made on the first call.
		if (instance == null)
			instance = new TriggerHub();
		return instance;
	}

	public String getChannelCode() {
		// Read from the resources on each call, so it is always the build's channel_code.
		return TheChurchApp.getAppContext().getString(R.string.channel_code);
	}

	public Triggers getTriggers() {
		return triggers;
	}

	/**
	 * The activated triggers, by key.
	 */
	public static class Triggers {
		private final HashMap<TriggerKey, Integer> active = new HashMap<TriggerKey, Integer>();

		public void activate(TriggerKey key, int viewId) {
			Log.d(TAG, "Trigger " + key + " activated");
			// A key activated again keeps only its latest view id.
			active.put(key, viewId);
		}
	}
}
