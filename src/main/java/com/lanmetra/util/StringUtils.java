package com.lanmetra.util;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;

/**
 * String helpers.
 */
public class StringUtils {

	public static boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}

	/** The member's string value, or null when it is missing or JSON null. */
	public static String getString(JsonObject object, String name) {
		JsonElement element = object.get(name);
		// Numbers and booleans come back as their text.
		return (element == null || element.isJsonNull()) ? null : element.getAsString();
	}

	public static String parseTitle(String tag, String text) {
		return text.trim();
	}

	public static String parseArtist(String tag, String text) {
		return text.trim();
	}

	/** The URL in the text; null when it is empty or not a URL. */
	public static URL parseUrl(String tag, String text) {
		return UrlUtils.toUrl(text.trim());
	}

	/** Seconds, from "h:mm:ss", "m:ss" or a number of seconds; 0 when the text is none of these. */
	public static double parseDuration(String tag, String text) {
		double seconds = 0;
		try {
			// Each part shifts the total by 60: "1:02:03" gives (1×60+2)×60+3 = 3723, and "90"
			// gives 90. An empty text fails to parse and gives 0.
			for (String part : text.trim().split(":"))
				seconds = seconds * 60 + Double.parseDouble(part);
		} catch (NumberFormatException ex) {
			Log.w(tag, "Not a duration: " + text);
			return 0;
		}
		return seconds;
	}

	/** The path, or null when it is empty. */
	public static String sanitizePath(String tag, String path) {
		return isNotEmpty(path) ? path : null;
	}
}
