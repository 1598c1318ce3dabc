package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' map bounds: the south-west and the north-east corner.
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
