package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' camera update: a new position, bounds to fit into the padded
 * view, or a scroll by pixels. The map applies it at once.
 */
public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLngBounds bounds;
	private final int padding;
	private final float scrollX;
	private final float scrollY;

	CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding, float scrollX, float scrollY) {
		this.position = position;
		this.bounds = bounds;
		this.padding = padding;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	CameraPosition apply(GoogleMap map) {
		if (position != null)
			return position;
		if (bounds != null) {
			int width = map.view.getWidth() - map.padding[0] - map.padding[2] - 2 * padding;
			int height = map.view.getHeight() - map.padding[1] - map.padding[3] - 2 * padding;
			if (width <= 0 || height <= 0)
				throw new IllegalStateException("The map has no room for the bounds");
			LatLng sw = bounds.southwest;
			LatLng ne = bounds.northeast;
			// Latitude is scaled linearly, like longitude, unlike the real map, whose Mercator
			// projection stretches latitude away from the equator.
			double scale = Math.min(width / (ne.longitude - sw.longitude), height / (ne.latitude - sw.latitude));
			float zoom = (float) (Math.log(scale * 360 / 256) / Math.log(2));
			return CameraPosition.fromLatLngZoom(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), zoom);
		}
		Point center = map.getProjection().toScreenLocation(map.camera.target);
		LatLng target = map.getProjection().fromScreenLocation(new Point(Math.round(center.x + scrollX), Math.round(center.y + scrollY)));
		return CameraPosition.fromLatLngZoom(target, map.camera.zoom);
	}
}
