package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' precondition helper: returns the value, or throws with the
 * message when it is null.
 */
public final class Preconditions {
	public static <T> T checkNotNull(T value, Object message) {
		if (value == null)
			throw new NullPointerException(String.valueOf(message));
		return value;
	}
}
