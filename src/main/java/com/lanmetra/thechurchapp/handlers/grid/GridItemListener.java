package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.ElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableItem;

import org.xml.sax.Attributes;

/**
 * Starts a new item at each item element and, at its end, gives it the handler it opens and adds
 * it to the handler's items.
 */
class GridItemListener implements ElementListener {
	final GridParser parser;
	final GridHandler handler;

	GridItemListener(GridParser parser, GridHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void start(Attributes attributes) {
		// Reset for each item, so a missing link is not taken from the item before.
		parser.item = new TableItem();
		parser.handlerType = null;
		parser.link = null;
	}

	@Override
	public void end() {
		// Runs after the item's children; an item whose type matches no class is still added, with
		// a null handler.
		parser.item.setNavigationHandler(NavigationHandler.CreateHandler(parser.handlerType, parser.link));
		handler.items.add(parser.item);
	}
}
