/*
 * Called at the end of an item's title element. The text becomes the current item's name.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

/**
 * Stores the item's title.
 */
class ItemTitleListener implements EndTextElementListener {
	final GridParser parser;

	ItemTitleListener(GridParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String value) {
		// GridItemAdapter shows this name as the tile's title.
		parser.item.setName(value);
	}
}
