package com.lanmetra.thechurchapp.handlers.reader;

/**
 * What a ReaderWebView asks for when the page is flung sideways.
 */
public interface ItemContentDelegate {
	/** A fling to the left: show the next item. */
	void showNextItem();

	/** A fling to the right: show the previous item. */
	void showPreviousItem();
}
