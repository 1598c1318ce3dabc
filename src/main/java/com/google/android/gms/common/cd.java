/*
 * Subclass that passes its byte array to the parent constructor and overrides b() to return
 * g.a.a's result for a constant argument.
 */
package com.google.android.gms.common;

final class cd extends g.bc {

	cd(byte[] b) {
		super(b);
	}

	@Override
	protected byte[] b() {
		return g.a.a("");
	}
}
