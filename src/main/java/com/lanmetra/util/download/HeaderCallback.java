package com.lanmetra.util.download;

import java.util.List;
import java.util.Map;

/**
 * This is used to capture headers
 */
public class HeaderCallback {
	/**
	 * Fired when headers have been received
	 * @param fields the response headers, or null on failure
	 */	
	public void onHeaders(Map<String,List<String>> fields) {
	}
}
