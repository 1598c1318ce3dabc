package com.lanmetra.util;

import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.lanmetra.util.download.AsyncDownloader;

import java.util.List;

/**
 * Loads images from URLs, file paths and assets in the background: into an ImageView (tagged
 * with the source once it shows it) or into a list of bitmaps, then calls back.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/**
	 * Told on the main thread when an image has loaded or could not be loaded.
	 */
	public interface ImageLoadCallback {
		void onImageLoaded(ImageView imageView, boolean fromCache);

		void onLoadFailed(ImageView imageView);
	}

	public static void load(ImageView view, String source, boolean fullSize, ImageLoadCallback callback) {
		load(view, source, fullSize, false, callback);
	}

	/** With fadeIn the image fades in once it is there. */
	public static void load(ImageView view, String source, boolean fullSize, boolean fadeIn, ImageLoadCallback callback) {
		new AsyncDownloader(new ImageDownloadCallback(view, null, source, 0, fadeIn, callback)).start(source);
	}

	public static void load(List<Bitmap> bitmaps, String source, boolean fullSize, ImageLoadCallback callback) {
		load(bitmaps, source, fullSize, callback, 0);
	}

	/** Adds the image to the list, scaled to the size (its larger side) unless fullSize. */
	public static void load(List<Bitmap> bitmaps, String source, boolean fullSize, ImageLoadCallback callback, int size) {
		new AsyncDownloader(new ImageDownloadCallback(null, bitmaps, source, fullSize ? 0 : size, false, callback)).start(source);
	}

	/** Whether the view already shows the image from the source. */
	public static boolean hasImage(ImageView view, String source) {
		return source.equals(view.getTag());
	}

	public static boolean isValidUrl(String url) {
		return URLUtil.isValidUrl(url);
	}
}
