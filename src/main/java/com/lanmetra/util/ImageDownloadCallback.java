/*
 * Takes the bytes that an AsyncDownloader fetches for ImageLoader and turns them into a bitmap.
 * The bitmap may be scaled and may be put in ImageLoader's shared cache before it goes to an
 * ImageView or to a list. Bytes that do not decode and a cancelled download both end in onError,
 * which logs and reports onLoadFailed.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanmetra.util.download.DownloadCallback;

import java.util.List;

/**
 * Decodes a downloaded image into its view or list of bitmaps (ImageLoader), and tells the
 * callback when there is one.
 */
class ImageDownloadCallback extends DownloadCallback {
	private static final String TAG = "ImageDownloadCallback";

	final ImageView view;
	final List<Bitmap> bitmaps;
	final String src;
	final boolean useCache;
	final int size;
	final boolean fadeIn;
	final ImageLoader.ImageLoadCallback callback;

	ImageDownloadCallback(ImageView view, List<Bitmap> bitmaps, String src, boolean useCache, int size, boolean fadeIn, ImageLoader.ImageLoadCallback callback) {
		this.view = view;
		this.bitmaps = bitmaps;
		this.src = src;
		this.useCache = useCache;
		this.size = size;
		this.fadeIn = fadeIn;
		this.callback = callback;
	}

	@Override
	public void onData(byte[] result) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
		if (bitmap == null) {
			onError(new IllegalArgumentException("Not an image: " + src));
			return;
		}
		// Scales the larger side to size, up or down, keeping the shape: size 200 on 800x400 gives
		// scale 0.25 and 200x100. Math.max keeps a thin side at one pixel: 1000x2 gives 200x0.4,
		// which becomes 200x1. ImageLoader passes 0 for views, so they are never scaled.
		if (size > 0) {
			float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		// Stores the bitmap after scaling, keyed by src alone.
		if (useCache)
			ImageLoader.cache.put(src, bitmap);
		if (view != null) {
			ImageLoader.show(view, src, bitmap);
			if (fadeIn)
				view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
		} else if (bitmaps != null) {
			bitmaps.add(bitmap);
		}
		// Reports false for fromCache, unlike ImageLoader's cache-hit path.
		if (callback != null)
			callback.onImageLoaded(view, false);
	}

	@Override
	public void onError(Exception ex) {
		Log.w(TAG, "Image not loaded: " + src, ex);
		if (callback != null)
			callback.onLoadFailed(view);
	}

	@Override
	public void onCancelled() {
		onError(new IllegalStateException("not found"));
	}
}
