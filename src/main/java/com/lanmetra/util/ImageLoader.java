package com.lanmetra.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanmetra.util.download.AsyncDownloader;

/**
 * Loads images (http(s) URLs, file paths, asset URLs) into ImageViews in the background. A view
 * that shows its image is tagged with the image's source.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/** The last images loaded with the cache, by source. */
	static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	/** Shows the image at src in view; with useCache an image loaded before is shown at once. */
	public static void loadImage(ImageView view, String src, boolean useCache) {
		Bitmap bitmap = useCache ? cache.get(src) : null;
		if (bitmap != null) {
			show(view, src, bitmap);
		} else {
			new AsyncDownloader(new ImageDownloadCallback(view, src, useCache)).start(src);
		}
	}

	static void show(ImageView view, String src, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
		view.setTag(src);
	}
}
