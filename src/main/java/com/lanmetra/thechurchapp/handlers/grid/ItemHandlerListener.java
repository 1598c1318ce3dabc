package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

/**
 * Stores the type of the handler the item opens.
 */
class ItemHandlerListener implements EndTextElementListener {
	final GridParser parser;

	ItemHandlerListener(GridParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String value) {
		// GridItemListener uses it when the item ends; its first word picks the class.
		parser.handlerType = value;
	}
}
