package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' marker: the options it was added with and its icon, which
 * is drawn with its bottom centre on the position.
 */
public final class Marker {
	public final MarkerOptions options;
	public BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
