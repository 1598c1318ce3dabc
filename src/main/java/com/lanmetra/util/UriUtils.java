package com.lanmetra.util;

import android.net.Uri;

import java.net.URL;

/**
 * Helpers for the strings that links are made of.
 */
public class UriUtils {

	public static boolean isEmpty(String value) {
		return !StringUtils.isNotEmpty(value);
	}

	public static Uri toUri(URL url) {
		return url != null ? Uri.parse(url.toString()) : null;
	}

	/** The number in the text, 0 when there is none. */
	public static int parseInt(String text) {
		try {
			// Only plain integers parse: " 12", "", null and values past the int range all give 0.
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
}
