package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' map, which cannot be had here: it keeps the markers, the
 * camera, the padding, the settings and the listeners, and projects with a plain Projection. It
 * draws nothing; a tap goes to the topmost marker whose icon covers it, else to the map.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	/** Told of a tap on the map outside the markers. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** Told of a tap on a marker; true means the tap was used. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	final View view;
	final int[] padding = new int[4];
	CameraPosition camera;
	private final int mapType;
	private final UiSettings uiSettings = new UiSettings();
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	GoogleMap(View view, GoogleMapOptions options) {
		this.view = view;
		camera = options.camera;
		mapType = options.mapType;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void clear() {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Projection getProjection() {
		int width = view.getWidth() - padding[0] - padding[2];
		int height = view.getHeight() - padding[1] - padding[3];
		return new Projection(camera, padding[0] + width / 2, padding[1] + height / 2);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(this);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public int getMapType() {
		return mapType;
	}

	void tap(int x, int y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point point = projection.toScreenLocation(marker.options.position);
			int width = marker.icon != null ? marker.icon.bitmap.getWidth() : 0;
			int height = marker.icon != null ? marker.icon.bitmap.getHeight() : 0;
			if (Math.abs(x - point.x) <= width / 2 && y <= point.y && y >= point.y - height) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
				return;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
	}
}
