package com.lanmetra.util.trigger;

/**
 * The things in the app that can trigger a hint.
 */
public enum TriggerKey {
	/**
	 * GOOGLECAST is the only trigger; a new trigger needs a constant here.
	 */
	GOOGLECAST
}
