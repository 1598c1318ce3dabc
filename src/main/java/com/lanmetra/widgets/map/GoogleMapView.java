package com.lanmetra.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.util.ImageUtils.BitmapUtils;
import com.lanmetra.widgets.map.MapView2.MapProvider;
import com.lanmetra.widgets.map.MapView2.PinSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the Google Maps view to MapProvider; getMap can return null early, so map work is
 * deferred or retried.
 */
public class GoogleMapView extends MapView implements
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, MapProvider {
	private Context context;
	private List<Location> locations = null;
	private ArrayList<Marker> markers = null;
	private Drawable defaultPin = null;
	private Drawable cachedPin = null;
	private Bitmap cachedIcon = null;
	private int selectedIndex = -1;
	private boolean pendingRefresh = false;
	private PinSelectionListener selectionListener;
	private boolean myLocationEnabled = true;

	public GoogleMapView(Context context, MapViewOptions options) {
		super(context, new GoogleMapOptions().camera(cameraFor(options)).mapType(mapTypeFor(options)));

		this.context=context;
		// Unlike cameraFor and mapTypeFor, this dereferences options, so null options throw here.
		this.defaultPin = options.pinDrawable;
		this.myLocationEnabled=options.showUserLocation;

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initMap();
	}

	private Bitmap renderPin(int index, boolean focused) {
		Location loc = locations.get(index);
		Drawable pin = loc.getMapPin();
		if (pin == null) {
			pin = defaultPin;
		}

		// Only re-render when the pin differs from the last unfocused render,
		// nothing is cached yet, or the focused state is requested
		if (pin != null && (pin != cachedPin || cachedIcon == null || focused)) {
			if (focused) {
				// force the draw to act as if it is in a FOCUSED state for the
				// render
				pin.setState(new int[] { android.R.attr.state_focused });
				cachedPin = null;
			} else {
				// use the default un-focused state
				pin.setState(new int[] {});
				cachedPin = pin;
			}
			
			int iw = pin.getIntrinsicWidth(); 
			int ih = pin.getIntrinsicHeight(); 
			// Each redraw creates a new bitmap, so a focused render leaves any earlier unfocused
			// icon untouched.
			cachedIcon = BitmapUtils.fromSource(new BlankBitmapSource(this, iw, ih));
			
			if (cachedIcon != null) {
				Canvas canvas = new Canvas(cachedIcon);
	
				// ensure we are bound to 0,0 and of the correct size
				pin.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	
				// draw the Drawable onto the canvas
				pin.draw(canvas);				
			}
		}
		
		return cachedIcon;
	}

	private static CameraPosition cameraFor(MapViewOptions options) {
		// Without options the camera starts at 0,0 with zoom 0.
		return (options != null ? 
                               CameraPosition.fromLatLngZoom(new LatLng(options.centerLatitude, options.centerLongitude), options.zoomLevel) :
                               CameraPosition.fromLatLngZoom(new LatLng(0d, 0d), 0f));
	}

	private static int mapTypeFor(MapViewOptions options) {
		return (options != null ? (options.showSatellite ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL) : GoogleMap.MAP_TYPE_NORMAL);
	}

	private void initMap() {
		try {
			MapsInitializer.initialize(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ensureMap();
	}

	final void ensureMap() {
        GoogleMap map = getMap();

        if (map == null) {
            // retry until the map becomes available
            new Handler().postDelayed(new MapInitRetry(this), 100);
        } else {
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setOnMapClickListener(this);
            map.setOnMarkerClickListener(this);
            // re-apply the current enabled state now that the map exists
            this.setEnabled(this.isEnabled());
            map.setMyLocationEnabled(myLocationEnabled);
    		if (pendingRefresh) {
    			// Finishes a setLocationPins call that arrived before the map was ready.
    			rebuildMarkers();
    		}
        }
    }

	private void notifySelection(int index) {
		if (selectionListener != null) {
			selectionListener.onPinSelected(index);
		}
	}

	private void rebuildMarkers() {
		GoogleMap map = getMap();

		if (locations == null || map == null) {
			// Flags a deferred rebuild only when there are pins to show.
			pendingRefresh = locations != null;
			return;
		}

		pendingRefresh = false;

		// remove current items
		map.clear();

		// iterate through our list of locations to create pins on the map
		for (int i = 0; i < locations.size(); i++) {
			Location loc = locations.get(i);
			MarkerOptions opts = new MarkerOptions()
					.position(new LatLng(loc.getLatitude(), loc.getLongitude()))
					.title(loc.title)
					.snippet(
							loc.getAddressLine(1));
			Marker marker = map.addMarker(opts);
			
			// render the pin drawable into a bitmap icon for the marker
			Bitmap mapIcon = renderPin(i, i == selectedIndex);

			if (mapIcon != null) {
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapIcon));
			}

			// markers keeps the same order as locations, so an index into either refers to the
			// same pin.
			markers.add(marker);
		}
	}

	@Override
	public void setLocationPins(List<Location> newLocations) {
		locations = newLocations;
		// A new list is needed before rebuildMarkers appends to it; selection resets because the
		// indexes now refer to different pins.
		markers = new ArrayList<Marker>();
		selectedIndex = -1;
		// ensure we rebuild the locations when we are first called since the
		// map might not be initialized yet
		rebuildMarkers();
	}
	
	@Override
	public Point getPinPoint(int index) {
		GoogleMap map = getMap();
		Point p = null;

		if (map != null && index >=0 && index < locations.size()) {
					Location loc = locations.get(index);
			Projection proj = map.getProjection();
			p = proj.toScreenLocation(new LatLng(loc.getLatitude(), loc
					.getLongitude()));
		}

		return p;
	}

    @Override
    public void zoomToBounds(double minLat, double minLon, double maxLat, double maxLon) {
		GoogleMap map = getMap();

    	// Camera updates built from bounds need a laid-out view with nonzero size, so these calls
    	// do nothing before layout.
    	if (map != null && this.getWidth() > 0 && this.getHeight() > 0) {
        	LatLng ne = new LatLng(maxLat, maxLon);
        	LatLng sw = new LatLng(minLat, minLon);
        	// 30 pixels of padding around the bounds, added to the map padding set below.
        	CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(sw, ne), 30);

        	// Pad the map so a selected pin's balloon stays on screen:
        	// half the pin width on the left and right sides (since the balloon appears centered on the pin),
        	// the full pin height on the top and 0 on the bottom.
        	int horizontalPadding = (int)(defaultPin.getIntrinsicWidth() / 2f);
        	int topPadding = defaultPin.getIntrinsicHeight();
        	int bottomPadding = 0;
        	map.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);

        	map.animateCamera(cameraUpdate);
    	}
    }
    
    @Override
    public void moveCamera(double lat, double lon, float zoomLevel) {
		GoogleMap map = getMap();

    	if (map != null && this.getWidth() > 0 && this.getHeight() > 0) {
        	CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lon), zoomLevel));
        	map.moveCamera(update);
    	}
    }
	
	@Override
	public void scrollBy(int dx, int dy) {
		GoogleMap map = getMap();
		if (map != null) {
		    map.animateCamera(CameraUpdateFactory.scrollBy(dx, dy));
		}
	}

	
	@Override
	public boolean isReady() {
		GoogleMap map = getMap();
		if (map == null || this.getWidth() <= 0 || this.getHeight() <= 0)
			return false;
		return true;
	}

	@Override
	public void selectPin(int index) {
		Bitmap mapIcon;
		Marker marker;

		if (selectedIndex >= 0) {
			// Repaints the previous selection unfocused before drawing the new one.
			marker = markers.get(selectedIndex);
			mapIcon = renderPin(selectedIndex, false);
			if (mapIcon != null)
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapIcon));
		}

		// An index of -1, as from onMapClick or a marker missing from the list, only clears the
		// selection.
		if (index >= 0 && index < markers.size()) {
			marker = markers.get(index);
			mapIcon = renderPin(index, true);
			if (mapIcon != null) {
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapIcon));
			}
		}

		// update our selected index
		if (index >= 0 && index < locations.size()) {
			selectedIndex = index;
		}
	}

	@Override
	public MapViewOptions getRetainedMapViewOptions() {
		MapViewOptions options = null;
		GoogleMap map = getMap();
		if (map != null) {
			CameraPosition pos = map.getCameraPosition();

			options = new MapViewOptions();
			options.centerLatitude = pos.target.latitude;
			options.centerLongitude = pos.target.longitude;
			options.zoomLevel = pos.zoom;
			options.showSatellite = (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
			options.pinDrawable = defaultPin;
			options.showUserLocation = map.isMyLocationEnabled();
		}
		return options;
	}

	@Override
	public void onMapClick(LatLng point) {
		// Don't allow any selection if the map has been disabled
		if (isEnabled()) {
			selectPin(-1);
			notifySelection(-1);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the event so the default marker balloon
		// is not shown; selection only happens while the map is enabled.

		if (isEnabled()) {
			// indexOf returns -1 for a marker not in the list, which clears the selection.
			int index = markers.indexOf(marker);
			selectPin(index);
			notifySelection(index);
		}

		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// handle clickability at the base-view level too
		super.setClickable(enabled);
		// also disable all of the controls on the map as well...
		GoogleMap map = getMap();
		if (map != null) {
			map.getUiSettings().setAllGesturesEnabled(enabled);
		}
	}

	@Override
	public void setOnSelectionChangedListener(PinSelectionListener listener) {
		selectionListener = listener;
	}
}
