package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetra.util.download.DownloadCallback;

/**
 * Decodes a loaded image and shows it in its image view, keeping it in ImageLoader's cache when asked.
 */
class ImageViewCallback extends DownloadCallback {
	private static final String TAG = "ImageViewCallback";

	final ImageView view;
	final String url;
	final boolean useCache;

	ImageViewCallback(ImageView view, String url, boolean useCache) {
		this.view = view;
		this.url = url;
		this.useCache = useCache;
	}

	@Override
	public void onData(byte[] result) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
		if (bitmap == null) {
			Log.e(TAG, "Not an image: " + url);
			return;
		}
		if (useCache)
			ImageLoader.cache.put(url, bitmap);
		view.setImageBitmap(bitmap);
	}

	@Override
	public void onError(Exception ex) {
		Log.e(TAG, "Image not loaded: " + url, ex);
	}
}
