package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' map projection, a plain one: the camera's target at the centre
 * of the padded view, and 256 * 2^zoom pixels round the world, as many per degree of latitude as
 * of longitude.
 */
public final class Projection {
	private final CameraPosition camera;
	private final int centerX;
	private final int centerY;

	Projection(CameraPosition camera, int centerX, int centerY) {
		this.camera = camera;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	static double pixelsPerDegree(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		double scale = pixelsPerDegree(camera.zoom);
		return new Point((int) Math.round(centerX + (point.longitude - camera.target.longitude) * scale),
				(int) Math.round(centerY - (point.latitude - camera.target.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = pixelsPerDegree(camera.zoom);
		return new LatLng(camera.target.latitude - (point.y - centerY) / scale,
				camera.target.longitude + (point.x - centerX) / scale);
	}
}
