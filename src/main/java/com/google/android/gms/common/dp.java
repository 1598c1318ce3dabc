/*
 * Hands its byte array unchanged to the g.bc constructor, and overrides b() to return what g.a.a
 * gives for an empty string.
 */
package com.google.android.gms.common;

final class dp extends g.bc {

	dp(final byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] b() {
		return g.a.a("");
	}
}
