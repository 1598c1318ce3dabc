package com.lanmetra.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers that tell kinds of URL apart and complete them.
 */
public class UrlUtils {
	public static final String ASSET_PREFIX = "file:///android_asset/";
	private static final String ASSET_DIR = "android_asset/";

	/** An absolute path on this device. */
	public static boolean isFilePath(String url) {
		// url must not be null, unlike isAssetUrl.
		return url.startsWith("/");
	}

	/** A file bundled in the app's assets, as file:///android_asset/PATH. */
	public static boolean isAssetUrl(String url) {
		return url != null && url.startsWith(ASSET_PREFIX);
	}

	/** The path inside the assets, from an asset URL or from its path ("android_asset/PATH"). */
	public static String toAssetPath(String url) {
		return url.substring(url.indexOf(ASSET_DIR) + ASSET_DIR.length());
	}

	/** The bundled file at the path inside the assets. */
	public static AssetFileDescriptor openAsset(Context context, String assetPath) throws IOException {
		// openFd works only for assets stored uncompressed in the APK; a compressed one throws.
		return context.getAssets().openFd(assetPath);
	}

	/** A path on this device as a file: URI; any other URL as it is. */
	public static Uri toFileUri(String url) {
		return isFilePath(url) ? Uri.fromFile(new File(url)) : Uri.parse(url);
	}

	/** The URL, or null when it is not one. */
	public static URL toUrl(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException ex) {
			return null;
		}
	}

	/** A URL without a scheme, such as "www.example.org/page". */
	public static boolean needsResolving(String url) {
		return !url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
	}

	public static String resolve(String url) {
		return "http://" + url;
	}

	public static String urlToString(URL url, String defaultValue) {
		return url != null ? url.toString() : defaultValue;
	}

	public static boolean isNetworkAvailable() {
		// Null when there is no active network; only a connected network counts, not one that is
		// still connecting.
		NetworkInfo network = ((ConnectivityManager) TheChurchApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
