package com.amazon.geo.maps;

/**
 * Stand-in for Amazon maps' camera control: it sets the view's centre and zoom level at once.
 */
public final class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setZoom(int zoomLevel) {
		view.zoom = Math.max(1, Math.min(zoomLevel, MapView.MAX_ZOOM));
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
	}

	public void animateTo(GeoPoint point) {
		// This jumps at once; the library animates the move.
		setCenter(point);
	}

	/** The highest zoom level at which the view shows both spans (in microdegrees). */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 1 && (view.latitudeSpan(zoom) < latSpanE6 || view.longitudeSpan(zoom) < lonSpanE6))
			zoom--;
		view.zoom = zoom;
	}
}
