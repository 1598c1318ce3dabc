/*
 * Called by the SAX parser at the end of the header's title element. It stores that text as the
 * handler's header title.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.Header;

/**
 * Stores the feed header's title on the handler.
 */
class GridTitleListener implements EndTextElementListener {
	final GridParser parser;
	final GridHandler handler;

	GridTitleListener(GridParser parser, GridHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String title) {
		// A new Header each time, so a second title replaces the first.
		handler.header = new Header();
		handler.header.title = title;
	}
}
