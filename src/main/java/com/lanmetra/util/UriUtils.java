package com.lanmetra.util;

/**
 * Helpers for the strings that links are made of.
 */
public class UriUtils {

	public static boolean isEmpty(String value) {
		return !StringUtils.isNotEmpty(value);
	}
}
