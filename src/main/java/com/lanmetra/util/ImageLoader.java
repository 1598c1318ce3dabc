package com.lanmetra.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.lanmetra.util.download.AsyncDownloader;

import java.util.List;

/**
 * Loads images (http(s) URLs, file paths, asset URLs) in the background: into an ImageView, which
 * is tagged with the image's source once it shows it, or into a list of bitmaps; then calls back.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/** The last images loaded with the cache, by source. */
	static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	/**
	 * Told on the main thread when an image has loaded or could not be loaded.
	 */
	public interface ImageLoadCallback {
		void onImageLoaded(ImageView imageView, boolean fromCache);

		void onLoadFailed(ImageView imageView);
	}

	/** Shows the image at src in view; with useCache an image loaded before is shown at once. */
	public static void loadImage(ImageView view, String src, boolean useCache) {
		load(view, src, useCache, null);
	}

	public static void load(ImageView view, String src, boolean useCache, ImageLoadCallback callback) {
		load(view, src, useCache, false, callback);
	}

	/** With fadeIn the image fades in once it has loaded. */
	public static void load(ImageView view, String src, boolean useCache, boolean fadeIn, ImageLoadCallback callback) {
		// Without useCache the cache is neither read here nor written by the download.
		Bitmap bitmap = useCache ? cache.get(src) : null;
		if (bitmap != null) {
			show(view, src, bitmap);
			if (callback != null)
				callback.onImageLoaded(view, true);
		} else {
			// Size 0: images for a view are not scaled.
			new AsyncDownloader(new ImageDownloadCallback(view, null, src, useCache, 0, fadeIn, callback)).start(src);
		}
	}

	public static void load(List<Bitmap> bitmaps, String src, boolean useCache, ImageLoadCallback callback) {
		load(bitmaps, src, useCache, callback, 0);
	}

	/** Adds the image to the list, scaled to the size (its larger side) when a size is given. */
	public static void load(List<Bitmap> bitmaps, String src, boolean useCache, ImageLoadCallback callback, int size) {
		new AsyncDownloader(new ImageDownloadCallback(null, bitmaps, src, useCache, size, false, callback)).start(src);
	}

	/** Whether the view already shows the image from src. */
	public static boolean hasImage(ImageView view, String src) {
		// The tag is set only by show(), so this is true once this loader has put the image from
		// src in the view. src must not be null.
		return src.equals(view.getTag());
	}

	public static boolean isValidUrl(String url) {
		return URLUtil.isValidUrl(url);
	}

	static void show(ImageView view, String src, Bitmap bitmap) {
		// Bitmap and tag are set together so hasImage matches what is shown.
		view.setImageBitmap(bitmap);
		view.setTag(src);
	}
}
