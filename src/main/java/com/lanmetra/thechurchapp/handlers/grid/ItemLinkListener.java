package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

/**
 * Stores the link of the handler the item opens.
 */
class ItemLinkListener implements EndTextElementListener {
	final GridParser parser;

	ItemLinkListener(GridParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String value) {
		// Becomes the feed URI of the item's handler when the item ends.
		parser.link = value;
	}
}
