package com.amazon.geo.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Amazon maps' overlay item: a point with a title, a snippet and, when set, its own
 * marker.
 */
public class OverlayItem {
	public final GeoPoint point;
	public final String title;
	public final String snippet;
	public Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
