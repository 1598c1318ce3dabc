package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Play services' map options: the first camera and the map type.
 */
public final class GoogleMapOptions {
	CameraPosition camera;
	int mapType = GoogleMap.MAP_TYPE_NORMAL;

	public GoogleMapOptions camera(CameraPosition camera) {
		this.camera = camera;
		return this;
	}

	public GoogleMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}
}
