package com.lanmetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.net.URL;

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

	public static String urlToString(URL url, String defaultValue) {
		return url != null ? url.toString() : defaultValue;
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo network = ((ConnectivityManager) TheChurchApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
