package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' cast media metadata, which cannot be had here: a media type
 * (1 video, 3 audio), string values by key and images.
 */
public class MediaMetadata {
	public static final int MEDIA_TYPE_MOVIE = 1;
	public static final int MEDIA_TYPE_MUSIC_TRACK = 3;

	public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
	public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
	public static final String KEY_ARTIST = "com.google.android.gms.cast.metadata.ARTIST";

	private final int mediaType;
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<WebImage> images = new ArrayList<WebImage>();

	public MediaMetadata(int mediaType) {
		this.mediaType = mediaType;
	}

	/** Puts the string under the key. */
	public void putString(String key, String value) {
		values.put(key, value);
	}

	/** The string under the key, or null. */
	public String getString(String key) {
		return values.get(key);
	}

	public void addImage(WebImage image) {
		images.add(image);
	}

	/** The media type. */
	public int getMediaType() {
		return mediaType;
	}

	/** The images, in the order they were added. */
	public List<WebImage> getImages() {
		return images;
	}
}
