package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetra.util.download.DownloadCallback;

/**
 * Decodes a downloaded image and shows it in its view (ImageLoader).
 */
class ImageDownloadCallback extends DownloadCallback {
	private static final String TAG = "ImageDownloadCallback";

	final ImageView view;
	final String src;
	final boolean useCache;

	ImageDownloadCallback(ImageView view, String src, boolean useCache) {
		this.view = view;
		this.src = src;
		this.useCache = useCache;
	}

	@Override
	public void onData(byte[] result) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
		if (bitmap == null) {
			Log.w(TAG, "Not an image: " + src);
			return;
		}
		if (useCache)
			ImageLoader.cache.put(src, bitmap);
		ImageLoader.show(view, src, bitmap);
	}

	@Override
	public void onError(Exception ex) {
		Log.w(TAG, "Image not loaded: " + src, ex);
	}

	@Override
	public void onCancelled() {
		Log.w(TAG, "Image not loaded: " + src);
	}
}
