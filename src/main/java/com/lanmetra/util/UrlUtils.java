package com.lanmetra.util;

/**
 * Helpers that tell kinds of URL apart and complete them.
 */
public class UrlUtils {
	public static final String ASSET_PREFIX = "file:///android_asset/";

	/** An absolute path on this device. */
	public static boolean isFilePath(String url) {
		return url.startsWith("/");
	}

	/** A file bundled in the app's assets, as file:///android_asset/PATH. */
	public static boolean isAssetUrl(String url) {
		return url != null && url.startsWith(ASSET_PREFIX);
	}

	public static String toAssetPath(String url) {
		return url.substring(ASSET_PREFIX.length());
	}

	/** A URL without a scheme, such as "www.example.org/page". */
	public static boolean needsResolving(String url) {
		return !url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
	}

	public static String resolve(String url) {
		return "http://" + url;
	}
}
