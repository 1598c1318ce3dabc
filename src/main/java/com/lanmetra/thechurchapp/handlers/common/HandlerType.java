package com.lanmetra.thechurchapp.handlers.common;

/**
 * The kinds of handler.
 */
public enum HandlerType {
	/**
	 * CreateHandler does not use these; it looks up the keys of NavigationHandler's HANDLERS.
	 */
	PlayAudio, PlayVideo, Grid, Authentication
}
