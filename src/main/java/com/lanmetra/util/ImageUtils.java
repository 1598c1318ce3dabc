package com.lanmetra.util;

import android.graphics.Bitmap;

/**
 * Image helpers.
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils";

	/**
	 * Bitmap helpers.
	 */
	public static class BitmapUtils {

		/** A blurred copy: the bitmap shrunk to an eighth and filtered back up to its size. */
		public static Bitmap blur(Bitmap bitmap) {
			Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
			return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
		}

		public static Bitmap copy(Bitmap bitmap) {
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
