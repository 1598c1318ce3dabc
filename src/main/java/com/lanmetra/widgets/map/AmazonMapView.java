/*
 * Puts the Amazon map view behind the MapProvider interface, so callers can place location pins,
 * move the camera and learn which pin was picked. Every GeoPoint holds integer microdegrees, the
 * degree value times 1E6. setLocationPins installs the locations list and the PinOverlay, and
 * selectPin and getPinPoint rely on both, so it must be called first. PinOverlay builds one item
 * per location, keeps a chosen focus from being dropped, and reports taps to the listener, with -1
 * for a tap on empty map.
 */
package com.lanmetra.widgets.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapController;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.OverlayItem;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.widgets.map.MapView2.MapProvider;
import com.lanmetra.widgets.map.MapView2.PinSelectionListener;

import java.util.List;

@SuppressWarnings({
    "unchecked", "rawtypes"
})
public class AmazonMapView extends com.amazon.geo.maps.MapView implements MapProvider {
	private Context context;
	private MapViewOptions options;
	private List<Location> locations = null;
	private PinOverlay overlay = null;
	private Drawable defaultPin;
	private PinSelectionListener selectionListener = null;

	AmazonMapView(Context context, MapViewOptions options) {
		super(context, (String) null);

		this.context = context;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setFocusable(false);
		setBuiltInZoomControls(false);

		if (options != null) {
			int zoom = toZoomLevel(options.zoomLevel);
			MapController controller = getController();
			controller.setZoom(zoom);
			// A latitude of 51.5 becomes 51500000 microdegrees; the cast truncates any fraction
			// below one microdegree.
			controller.setCenter(new GeoPoint((int) (1E6 * options.centerLatitude), (int) (1E6 * options.centerLongitude)));

			// The showSatellite flag chooses satellite imagery here, in step with the hybrid map
			// type on the Google side.
			setSatellite(options.showSatellite);

			defaultPin = options.pinDrawable;
		}

		// Kept so that onResume can reapply the satellite setting later.
		this.options = options;
	}

	@Override
	public MapViewOptions getRetainedMapViewOptions() {
		// Returns null, so no camera state is handed back from this provider.
		return null;
	}

	@Override
	public Point getPinPoint(int index) {
		Point p = null;

		// An index outside the list gives null. Example: a centre latitude of 10000000 with a span
		// of 2000000 gives top = 11000000; a pin at 10.5 degrees gives dLat = 500000, and on a
		// 1000-pixel-high view that is 2000 per pixel, so y = 250.
		if (index >= 0 && index < locations.size()) {
			Location loc = locations.get(index);
			GeoPoint mapCenter = getMapCenter();
			// The top edge is the centre plus half the span because latitude grows northward while
			// screen y grows downward; the left edge is the centre minus half the span.
			int top = mapCenter.getLatitudeE6() + getLatitudeSpan() / 2;
			int left = mapCenter.getLongitudeE6() - getLongitudeSpan() / 2;
			int dLat = top - (int) (1E6 * loc.getLatitude());
			int dLon = (int) (1E6 * loc.getLongitude()) - left;
			// Microdegrees per pixel, kept fractional: at close zoom a pixel is less than one.
			double latitudePerPixel = (double) getLatitudeSpan() / getHeight();
			double longitudePerPixel = (double) getLongitudeSpan() / getWidth();
			p = new Point((int) (dLon / longitudePerPixel), (int) (dLat / latitudePerPixel));
		}

		return p;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	// maps the zoom value onto the Amazon zoom levels, capped at 21
	private int toZoomLevel(float zoom) {
		// Zoom 12 gives 4 + 11 = 15, zoom 0 gives 4, and zoom 24 gives 26, which is capped to 21.
		// The cast truncates, so zoom 6 gives 9.5 and then 9.
		return (int) Math.min(4f + 11f * zoom / 12f, 21);
	}

	private GeoPoint toGeoPoint(Location loc) {
		return new GeoPoint((int) (1E6 * loc.getLatitude()), (int) (1E6 * loc.getLongitude()));
	}

	@Override
	public void zoomToBounds(double minLat, double minLon, double maxLat,
			double maxLon) {
		MapController controller = getController();
		// Bounds from 10 to 12 degrees of latitude centre the map on 11000000, and zoomToSpan then
		// fits a span of 2000000.
		controller.animateTo(new GeoPoint((int) (1E6 * (minLat + maxLat) / 2), (int)(1E6 * (minLon + maxLon) / 2)));
		controller.zoomToSpan((int)(1E6 * (maxLat - minLat)), (int)(1E6 * (maxLon - minLon)));
		invalidate();
	}

	@Override
	public void onResume() {
		setSatellite(options.showSatellite);

		requestLayout();
	}
	
	@Override
	public void setLocationPins(List<Location> locations) {
		this.locations = locations;

		// create a new pin overlay
		overlay = new PinOverlay();

		// ensure our pin overlays are ready to use
		overlay.refreshPins();

		// add the overlay to the map view
		List overlays = getOverlays();

		// clear previous overlay
		overlays.clear();

		// The overlay list was cleared just before, so this pin overlay is the only one on the
		// map.
		overlays.add(overlay);
		invalidate();
	}

	private void notifySelection(int index) {
		if (selectionListener != null)
			selectionListener.onPinSelected(index);
	}
	@Override
	public void selectPin(int index) {
		overlay.setFocusIndex(index);
		invalidate();
	}

	@Override
	public void moveCamera(double lat, double lon, float zoom) {
		MapController controller = getController();
		controller.setZoom(toZoomLevel(zoom));
		controller.setCenter(new GeoPoint((int) (1E6 * lat), (int) (1E6 * lon)));
		invalidate();
	}
	
	@Override
	public void scrollBy(int dx, int dy) {
	    // Pixels become microdegrees through the visible span. Dragging down by a positive dy
	    // lowers the latitude, and a positive dx raises the longitude. A span of 2000000 over 1000
	    // pixels turns dy = 100 into 200000.
	    int dLat = (int) (dy * ((double) getLatitudeSpan() / getHeight()));
	    int dLon = (int) (dx * ((double) getLongitudeSpan() / getWidth()));
	    
	    GeoPoint mapCenter = getMapCenter();
	    int newLat = mapCenter.getLatitudeE6() - dLat;
	    int newLon = mapCenter.getLongitudeE6() + dLon;
	    
	    GeoPoint newCenter = new GeoPoint(newLat, newLon);
	    getController().animateTo(newCenter);
	}
	
	private class PinOverlay extends ItemizedOverlay<OverlayItem> implements ItemizedOverlay.OnFocusChangeListener {
		private boolean tapped = false;
		private int focusIndex = -1;
		
		public PinOverlay() {
			// Pins are anchored with their bottom centre on the location's point.
			super(boundCenterBottom(defaultPin));
			setOnFocusChangeListener(this);
		}

		public void refreshPins() {
			// populate makes the overlay read size() and createItem, so locations must already be
			// set.
			populate();
		}

		public void setFocusIndex(int index) {
			focusIndex = index;
			// A negative index clears the focus; any other index focuses that item.
			if (focusIndex < 0) {
				setFocus(null);
			} else {
				setFocus(getItem(index));
			}
		}
		
		
		@Override
		protected OverlayItem createItem(int index) {
			OverlayItem item = null;

			if (locations != null) {
				Location loc = locations.get(index);
				GeoPoint pos = toGeoPoint(loc);
				item = new OverlayItem(pos, loc.title,
						loc.getAddressLine(1));

				// A location's own pin replaces the default marker for that item only.
				Drawable pin = loc.getMapPin();
				if (pin != null)
					item.setMarker(boundCenterBottom(pin));
			}

			return item;
		}

		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem item) {
			// don't let the selection get removed once we've set it
			if (item == null && focusIndex >= 0) {
				setFocusIndex(focusIndex);
			}
		}

		@Override
		protected boolean onTap(int index) {
			Location loc = locations.get(index);

			// just like with focus changed, we need to make sure the focus
			// sticks once we've set it
			setFocusIndex(index);

			notifySelection(index);
			// Tells the outer onTap that an item took the tap and the listener has already been
			// notified.
			tapped = true;

			return true;
		}

		@Override
		public int size() {
			// With no locations the overlay has zero items.
			return (locations != null ? locations.size() : 0);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			// Reset before super.onTap, which calls onTap(int) when the tap lands on an item.
			tapped = false;
			boolean result = super.onTap(p, mapView);

			// if an item was tapped, the notification has already happened, if
			// not, then we tapped out in blank space.
			if (!tapped) {
				setFocusIndex(-1);
				notifySelection(-1);
			}

			return result;
		}
	}
	
	@Override
	public void setOnSelectionChangedListener(PinSelectionListener listener) {
		selectionListener = listener;
	}
}
