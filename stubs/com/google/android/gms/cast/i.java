package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' cast media information, which cannot be had here (MediaInfo
 * is its other name, with the builder): the content id (its URL), content type, stream type and
 * metadata.
 */
public class i {
	final String contentId;
	String contentType;
	int streamType;
	MediaMetadata metadata;

	i(String contentId) {
		this.contentId = contentId;
	}

	/** The content id: the media's URL. */
	public String a() {
		return contentId;
	}

	/** The metadata. */
	public MediaMetadata d() {
		return metadata;
	}
}
