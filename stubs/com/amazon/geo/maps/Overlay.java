package com.amazon.geo.maps;

/**
 * Stand-in for Amazon maps' overlay: something laid on the map that may take a tap.
 */
public abstract class Overlay {

	/** A tap on the map at the point; true means the tap was used. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
