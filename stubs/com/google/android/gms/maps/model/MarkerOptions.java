package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' marker options: where a marker stands, its title and snippet.
 */
public final class MarkerOptions {
	public LatLng position;
	public String title;
	public String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
