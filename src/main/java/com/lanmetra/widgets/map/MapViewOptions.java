/*
 * Map settings for MapView2 and its providers; MapView2 fills pinDrawable when it is null.
 */
package com.lanmetra.widgets.map;

import android.graphics.drawable.Drawable;

public class MapViewOptions {
	public float zoomLevel = 2.0f;
	public double centerLatitude;
	public double centerLongitude;
	public boolean showSatellite;
	public boolean showUserLocation;
	public Drawable pinDrawable;
}
