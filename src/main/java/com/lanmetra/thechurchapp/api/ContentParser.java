package com.lanmetra.thechurchapp.api;

/**
 * The feed parser under the name most handlers use.
 */
public interface ContentParser extends FeedParser {
}
