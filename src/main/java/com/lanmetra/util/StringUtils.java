package com.lanmetra.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
		return (element == null || element.isJsonNull()) ? null : element.getAsString();
	}
}
