package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' byte-holder base, which cannot be had here: a holder of
 * bytes whose default bytes each subclass gives through b().
 */
public final class g {

	/** A holder of bytes. */
	public abstract static class bc {
		protected final byte[] bytes;

		protected bc(byte[] bytes) {
			this.bytes = bytes;
		}

		protected abstract byte[] b();
	}

	/** Turns a string into its bytes. */
	public static class a {
		public static byte[] a(String s) {
			return s.getBytes();
		}
	}
}
