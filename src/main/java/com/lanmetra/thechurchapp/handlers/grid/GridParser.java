package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerData;
import com.lanmetra.thechurchapp.handlers.table.TableItem;

import java.util.ArrayList;

/**
 * SAX parser for a grid feed: a header title, then items, each with a title, an image and the
 * handler (type and link) it opens. See the README for the format.
 */
public class GridParser implements ContentParser {
	private static final String TAG = "GridParser";

	/** The item being read, and its handler's type and link until the item ends. */
	TableItem item;
	String handlerType;
	String link;

	@Override
	public void parse(String content, HandlerData data) {
		GridHandler handler = (GridHandler) data;
		// A new list each parse replaces the items held before.
		handler.items = new ArrayList<TableItem>();

		RootElement root = new RootElement("data");
		// Only a title inside data/header is the header's title.
		root.getChild("header").getChild("title").setEndTextElementListener(new GridTitleListener(this, handler));

		Element itemElement = root.getChild("item");
		itemElement.setElementListener(new GridItemListener(this, handler));
		itemElement.getChild("title").setEndTextElementListener(new ItemTitleListener(this));
		itemElement.getChild("image").setEndTextElementListener(new ItemImageListener(this));
		// An item without a handler element stops the parse; the items added before it stay.
		itemElement.requireChild("handler").setEndTextElementListener(new ItemHandlerListener(this));
		itemElement.getChild("link").setEndTextElementListener(new ItemLinkListener(this));

		try {
			// Faults are not rethrown, so FeedHandler takes a part-read feed as a completed load.
			Xml.parse(content, root.getContentHandler());
			Log.i(TAG, "Parsed " + handler.items.size() + " items");
		} catch (Exception e) {
			// The items read before the fault stay.
			Log.e(TAG, e.toString());
		}
	}
}
