package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.handlers.common.HandlerData;

/**
 * Parses a loaded feed into the handler that asked for it.
 */
public interface ContentParser {
	/**
	 * Results go into data; nothing is returned.
	 */
	void parse(String content, HandlerData data);
}
