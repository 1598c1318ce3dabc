package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One image in several widths: picks the URL that fits a width, and goes to and from JSON.
 */
public class ImageSet {
	private static final String TAG = "ImageSet";

	@Expose private List<Item> items = new ArrayList<Item>();

	/** One width of the image. */
	static class Item {
		@Expose URL url;
		@Expose int width;
		@Expose String mimeType;
	}

	public void addItem(URL url, int width, String mimeType) {
		// addItem never stores an item without a URL.
		if (url == null)
			return;
		Item item = new Item();
		item.url = url;
		item.width = width;
		item.mimeType = mimeType;
		items.add(item);
	}

	/** The narrowest image at least as wide as the width, else the widest; the widest for -1; null when there is none. */
	public URL getOptimalUrlForWidth(int width) {
		Item best = null;
		for (Item item : items) {
			// A negative width fits nothing, so only the widest-item branch applies.
			boolean fits = width >= 0 && item.width >= width;
			boolean bestFits = best != null && width >= 0 && best.width >= width;
			// For widths 100, 300 and 600: 250 gives 300, 800 gives 600, -1 gives 600; equal
			// widths keep the first.
			if (best == null || (fits && (!bestFits || item.width < best.width)) || (!fits && !bestFits && item.width > best.width))
				best = item;
		}
		return best != null ? best.url : null;
	}

	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/** The set written by toJson, or null for null. */
	public static ImageSet fromJson(String json) {
		return json != null ? new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, ImageSet.class) : null;
	}
}
