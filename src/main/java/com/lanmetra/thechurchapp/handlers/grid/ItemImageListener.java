/*
 * Called at the end of an item's image element. The text becomes the current item's image URL.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

/**
 * Stores the item's image URL.
 */
class ItemImageListener implements EndTextElementListener {
	final GridParser parser;

	ItemImageListener(GridParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String value) {
		// parser.item is made by GridItemListener.start when the item opens.
		parser.item.image = value;
	}
}
