package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Image helpers.
 */
public class ImageUtils {

	/**
	 * Bitmap helpers: drawables drawn into bitmaps, scaling, laying one bitmap over another, and
	 * bitmaps made by a source that may run out of memory.
	 */
	public static class BitmapUtils {
		private static final String TAG = "BitmapUtils";

		/** Makes a bitmap, for fromSource. */
		public interface BitmapSource {
			Bitmap create();
		}

		/** The source's bitmap, or null when there is no memory left for it. */
		public static Bitmap fromSource(BitmapSource source) {
			try {
				return source.create();
			} catch (OutOfMemoryError e) {
				Log.w(TAG, "No memory for a bitmap", e);
				return null;
			}
		}

		/**
		 * The drawable as a bitmap of the size (-1: the drawable's own width or height). A
		 * BitmapDrawable of that size gives its own bitmap unless copy is true.
		 */
		public static Bitmap toBitmap(Drawable drawable, int width, int height, boolean copy) {
			// The intrinsic size is -1 for drawables without one, such as a colour, and
			// createBitmap rejects that; pass a size for those.
			width = width < 0 ? drawable.getIntrinsicWidth() : width;
			height = height < 0 ? drawable.getIntrinsicHeight() : height;
			if (!copy && drawable instanceof BitmapDrawable) {
				Bitmap own = ((BitmapDrawable) drawable).getBitmap();
				// The drawable's own bitmap is returned, not copied: changing it changes the
				// drawable.
				if (own.getWidth() == width && own.getHeight() == height)
					return own;
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Drawing needs the bounds set to the bitmap's size; the old bounds are put back
			// because the drawable may be shown elsewhere.
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, width, height);
			drawable.draw(new Canvas(bitmap));
			drawable.setBounds(bounds);
			return bitmap;
		}

		/** The bitmap scaled to the size, or to fit inside it keeping its shape; null for null. */
		public static Bitmap scale(Bitmap bitmap, int width, int height, boolean keepAspect) {
			if (bitmap == null)
				return null;
			if (keepAspect) {
				// The smaller ratio makes both sides fit: 400×200 into 100×100 gives factor 0.25,
				// so 100×50.
				float factor = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
				width = Math.round(bitmap.getWidth() * factor);
				height = Math.round(bitmap.getHeight() * factor);
			}
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}

		/** A copy of base with the logo drawn into the rect, its colours multiplied by the ARGB tint. */
		public static Bitmap overlay(Bitmap base, Bitmap logo, Rect rect, int argbTint) {
			// Drawn on a mutable copy, so base is left as it is.
			Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			// MULTIPLY multiplies colour and alpha: a white logo takes the tint's colour, and an
			// opaque white tint leaves the logo as drawn.
			paint.setColorFilter(new PorterDuffColorFilter(argbTint, PorterDuff.Mode.MULTIPLY));
			// With a null source rect the whole logo is stretched into rect.
			new Canvas(result).drawBitmap(logo, null, rect, paint);
			return result;
		}

		/** A blurred copy: the bitmap shrunk to an eighth and filtered back up to its size. */
		public static Bitmap blur(Bitmap bitmap) {
			// Each side is at least 1 px, so images under 8 px still scale. The filtered scale
			// back up gives the blur: a 640×480 image goes through 80×60.
			Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
			return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
		}

		public static Bitmap copy(Bitmap bitmap) {
			// A new immutable ARGB_8888 bitmap, whatever the source's config.
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
