package com.lanmetra.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanmetra.util.download.AsyncDownloader;

/**
 * Loads images (http(s), local files and assets) off the main thread into image views.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/** Images kept in memory by URL. */
	static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

	/**
	 * Shows the image at url in view once it is loaded; with useCache the image is kept in memory
	 * and a later call for the same url shows it at once.
	 */
	public static void loadImage(ImageView view, String url, boolean useCache) {
		Bitmap cached = useCache ? cache.get(url) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
		} else {
			new AsyncDownloader(new ImageViewCallback(view, url, useCache)).start(url);
		}
	}
}
