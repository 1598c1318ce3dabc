/*
 * Robolectric tests that open the example pins activity with each map provider chosen through the
 * stored preference, then check the pins, the camera fitted to them, and that taps select and
 * clear a pin. A cleared selection is reported as -1. showExample stores the provider before the
 * activity is built, so it applies when the map is made. The listener it registers fills the
 * selections list, which each test then reads. The last test checks that a fragment's controller
 * carries the camera over to the map view made on re-attach.
 */
package com.lanmetra.widgets.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.amazon.geo.maps.ItemizedOverlay;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.MapConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapView2Test {
	/**
	 * Pin fill colours for the unselected and selected states, compared with the pixel that
	 * pinColour reads.
	 */
	private static final int NORMAL = 0xFFC62828;
	private static final int SELECTED = 0xFF1565C0;

	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty list.
	 */
	private final List<Integer> selections = new ArrayList<>();

	/** The example's map, on the provider set (null: the setting in res), zoomed to its pins. */
	private MapView2 showExample(String provider) {
		// Commits before the activity is built, because the map is made during setup and reads the
		// setting then.
		TheChurchApp.getPreferences().edit().putString(MapConfig.KEY_MAP_PROVIDER, provider).commit();
		MapExample.PinsActivity activity = Robolectric.buildActivity(MapExample.PinsActivity.class).setup().get();
		MapView2 map = activity.mapController.mapView;
		// Records every reported index in order.
		map.setOnSelectionChangedListener(selections::add);
		map.zoomToBounds();
		return map;
	}

	/** A tap ten pixels above the point. */
	private static void tap(View view, Point point) {
		long now = SystemClock.uptimeMillis();
		// Both pin stubs hang the icon above its point, so the point itself is on the icon's
		// bottom edge; lifting the tap ten pixels puts it inside the icon.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 10, 0));
	}

	/** All pins on the view, and spread over at least half its width or height. */
	private static void assertZoomedToPins(MapView2 map) {
		// Grows a bounding box from the first pin's point over all three pins.
		Rect box = null;
		for (int i = 0; i < 3; i++) {
			Point p = map.delegate.getPinPoint(i);
			// Each pin must lie within the view, edges included.
			assertTrue(p.toString(), p.x >= 0 && p.x <= map.getWidth() && p.y >= 0 && p.y <= map.getHeight());
			if (box == null)
				box = new Rect(p.x, p.y, p.x, p.y);
			box.union(p.x, p.y);
		}
		// Spread alone catches a camera zoomed too far out to fit the pins closely.
		assertTrue(box.toString(), box.width() > map.getWidth() / 2 || box.height() > map.getHeight() / 2);
	}

	private static int pinColour(Marker marker) {
		// A pixel two in from the left and three up from the bottom of the marker's icon bitmap,
		// expected to show the fill colour.
		return marker.icon.bitmap.getPixel(2, marker.icon.bitmap.getHeight() - 3);
	}

	@Test
	public void googleMapShowsThePinsZoomsToThemAndTellsTheSelection() {
		MapView2 map = showExample(null);
		GoogleMap google = ((GoogleMapView) map.delegate).getMap();
		assertEquals(3, google.markers.size());
		assertEquals("Hill Chapel", google.markers.get(1).options.title);
		assertEquals("Council Bluffs, IA", google.markers.get(1).options.snippet);
		assertZoomedToPins(map);

		// Selecting pin 1 reports 1 and recolours only that marker.
		tap(map, map.delegate.getPinPoint(1));
		assertEquals(Arrays.asList(1), selections);
		assertEquals(SELECTED, pinColour(google.markers.get(1)));
		assertEquals(NORMAL, pinColour(google.markers.get(0)));

		// After the ten-pixel lift this lands at (5, 5) near the corner, off every pin, so the
		// selection clears with -1.
		tap(map, new Point(5, 15));
		assertEquals(Arrays.asList(1, -1), selections);
		assertEquals(NORMAL, pinColour(google.markers.get(1)));
	}

	@Test
	public void keepPinVisibleScrollsThePinIntoTheRectLeavingRoomForThePin() {
		MapView2 map = showExample("GOOGLE");
		map.keepPinVisible(1, Arrays.asList(new Rect(0, 200, map.getWidth(), map.getHeight())));
		Point p = map.delegate.getPinPoint(1);
		// a 40x60 pin keeps 80 pixels at the sides, 90 above and 30 below
		assertTrue(p.toString(), p.x >= 80 && p.x <= map.getWidth() - 80 && p.y >= 290 && p.y <= map.getHeight() - 30);
	}

	@Test
	public void amazonMapShowsTheSamePinsInsideAMapHostActivity() {
		MapView2 map = showExample("AMAZON");
		// The pins are expected in the first overlay of the Amazon view.
		ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) ((AmazonMapView) map.delegate).getOverlays().get(0);
		assertEquals(3, overlay.size());
		assertEquals("River Church", overlay.getItem(2).title);
		// 41210000 microdegrees is 41.21 degrees, the latitude used by moveCamera below.
		assertEquals(41210000, overlay.getItem(2).point.getLatitudeE6());
		assertZoomedToPins(map);

		tap(map, map.delegate.getPinPoint(2));
		assertEquals(Arrays.asList(2), selections);
		// On the Amazon map, a selection shows as the overlay's focused item.
		assertSame(overlay.getItem(2), overlay.focus);

		tap(map, new Point(5, 15));
		assertEquals(Arrays.asList(2, -1), selections);
		assertNull(overlay.focus);

		// Centring on pin 2's position should project it to the view's middle; the one-pixel
		// tolerance allows for rounding.
		map.moveCamera(41.21, -95.90, 20);
		Point centre = map.delegate.getPinPoint(2);
		assertEquals(map.getWidth() / 2, centre.x, 1);
		assertEquals(map.getHeight() / 2, centre.y, 1);
	}

	@Test
	public void amazonOutsideAMapHostActivityOrNoneGivesNoMap() {
		Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
		TheChurchApp.getPreferences().edit().putString(MapConfig.KEY_MAP_PROVIDER, "AMAZON").commit();
		// A plain Activity is not a MapActivity, so the Amazon map view cannot be made there; the
		// test expects MapView2 to hide itself without a child instead of throwing.
		MapView2 outside = new MapView2(plain, new MapViewOptions());
		assertEquals(View.GONE, outside.getVisibility());
		assertEquals(0, outside.getChildCount());
		assertFalse(outside.isMapReady());

		MapView2 none = showExample("NONE");
		// With the NONE provider no delegate is made at all.
		assertNull(none.delegate);
		assertEquals(View.GONE, none.getVisibility());
	}

	/** The example's controller, kept across the fragment's views. */
	public static class PinsFragment extends MapFragment {
		@Override
		protected void setupMapController() {
			// The controller is made only if none exists, so a later setup call keeps it and the
			// camera it retains.
			if (mapController == null)
				mapController = new MapExample.PinsController(getActivity());
		}
	}

	@Test
	public void mapFragmentShowsTheControllersMapAndKeepsItsCameraForTheNextView() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PinsFragment fragment = new PinsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit only schedules the transaction, so settle runs after each commit before the views
		// are read.
		AppHost.settle(50);
		MapView2 first = fragment.mapController.mapView;
		assertSame(first, fragment.getView().findViewById(R.id.map));
		assertEquals(R.id.map, first.getId());

		first.moveCamera(10, 20, 7);
		// Detaching removes the fragment's view and attaching builds a new one, which is checked
		// to be a different MapView2 carrying the camera set on the first one.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		AppHost.settle(50);
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		AppHost.settle(50);
		MapViewOptions kept = fragment.mapController.mapView.getRetainedMapViewOptions();
		assertTrue(fragment.mapController.mapView != first);
		assertEquals(10, kept.centerLatitude, 1e-9);
		assertEquals(20, kept.centerLongitude, 1e-9);
		assertEquals(7, kept.zoomLevel, 1e-6);
	}
}
