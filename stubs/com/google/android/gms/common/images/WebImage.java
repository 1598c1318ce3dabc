package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * Stand-in for Google Play services' web image, which cannot be had here: an image by its URL.
 */
public class WebImage {
	private final Uri url;

	public WebImage(Uri url) {
		this.url = url;
	}

	/** The image's URL. */
	public Uri getUrl() {
		return url;
	}
}
