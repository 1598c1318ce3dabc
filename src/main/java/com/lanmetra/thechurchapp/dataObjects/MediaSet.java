package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

import java.net.URL;
import java.util.ArrayList;

/**
 * The media files of an item, each with its URL and type (null or audio/...: audio), whether it
 * may be downloaded, its id and its images.
 */
public class MediaSet {
	private static final String TAG = "MediaSet";

	@Expose
	public ArrayList<MediaItem> items = new ArrayList<MediaItem>();

	/**
	 * One media file of the set.
	 */
	public static class MediaItem {
		@Expose
		public URL url;
		@Expose
		public String type;
		@Expose
		public boolean downloadable = true;
		@Expose
		public String sapId;
		@Expose
		public ImageSet images;
	}

	public void addItem(URL url, String type) {
		MediaItem item = new MediaItem();
		item.url = url;
		item.type = type;
		items.add(item);
	}

	/** The first audio item, or null. */
	public MediaItem getAudioMediaItem() {
		for (MediaItem item : items) {
			// A missing type counts as audio, so an untyped item earlier in the list wins over a
			// later audio one.
			if (item.type == null || item.type.startsWith("audio"))
				return item;
		}
		return null;
	}

	public URL getAudioUrl() {
		MediaItem item = getAudioMediaItem();
		return item != null ? item.url : null;
	}
}
