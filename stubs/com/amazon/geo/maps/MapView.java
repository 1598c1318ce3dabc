package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Amazon maps' view, which cannot be had here. It can only be made inside a
 * MapActivity. It keeps the centre, the zoom level (1 to 21), the satellite flag and the overlays,
 * projects plainly (256 * 2^zoom pixels round the world, as many per degree of latitude as of
 * longitude) and hands a tap to the overlays, topmost first. It draws nothing.
 */
public class MapView extends ViewGroup {
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	public boolean satellite;
	public boolean builtInZoomControls;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, String apiKey) {
		super(context);
		if (!(context instanceof MapActivity))
			throw new IllegalArgumentException("A MapView can only be made inside a MapActivity");
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latitudeSpan(zoom);
	}

	public int getLongitudeSpan() {
		return longitudeSpan(zoom);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	private static double pixelsPerMicrodegree(int zoom) {
		return 256 * Math.pow(2, zoom) / 360E6;
	}

	int latitudeSpan(int zoom) {
		return (int) (getHeight() / pixelsPerMicrodegree(zoom));
	}

	int longitudeSpan(int zoom) {
		return (int) (getWidth() / pixelsPerMicrodegree(zoom));
	}

	Point toPixels(GeoPoint point) {
		double scale = pixelsPerMicrodegree(zoom);
		return new Point((int) Math.round(getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) * scale),
				(int) Math.round(getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) * scale));
	}

	private GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerMicrodegree(zoom);
		return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2) / scale),
				(int) (center.getLongitudeE6() + (x - getWidth() / 2) / scale));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift counts, as a tap. Drags never pan and pinches never zoom, unlike the
		// library's view.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			GeoPoint point = fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this))
					break;
			}
		}
		return true;
	}

	/**
	 * Children are never laid out here, unlike the library's view.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
}
