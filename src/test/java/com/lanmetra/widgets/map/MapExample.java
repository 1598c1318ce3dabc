package com.lanmetra.widgets.map;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.handlers.common.MapHostActivity;
import com.lanmetra.thechurchapp.handlers.location.Location;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map widget's example: MapView2 in a MapHostActivity with three pins, on the provider that the
 * setting map_provider names. mvn -q test -Dtest=MapExample prints the screen and where each pin
 * stands once the map is zoomed to them.
 */
@RunWith(RobolectricTestRunner.class)
public class MapExample {

	/** The map screen of the example. */
	public static class PinsActivity extends MapHostActivity {
		@Override
		protected MapController2 createMapController() {
			// The host activity gets its map through this controller.
			return new PinsController(this);
		}
	}

	/** A map with three churches on it; a tapped pin is logged. */
	public static class PinsController extends MapController2 implements MapView2.PinSelectionListener {
		/**
		 * The order matters to MapView2Test: Hill Chapel is pin 1 and River Church is pin 2. All
		 * three lie within 0.08 degrees of each other in both latitude and longitude.
		 */
		public final List<Location> pins = Arrays.asList(
				place("First Church", 41.26, -95.94, "Omaha, NE"),
				place("Hill Chapel", 41.29, -95.86, "Council Bluffs, IA"),
				place("River Church", 41.21, -95.90, "Bellevue, NE"));

		public PinsController(Context context) {
			super(context);
		}

		@Override
		public View createView() {
			// This comes first, because the lines below use mapView.
			initDefaultMapView();
			mapView.setLocationPins(pins);
			mapView.setOnSelectionChangedListener(this);
			return mapView;
		}

		@Override
		public void onPinSelected(int index) {
			// A tap away from every pin reports -1.
			Log.i("PinsController", "Pin selected: " + index);
		}
	}

	static Location place(String title, double latitude, double longitude, String city) {
		Location place = new Location();
		place.title = title;
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		place.setAddressLine(0, "1 Main Street");
		// The city line becomes the pin's snippet, as MapView2Test checks for Hill Chapel.
		place.setAddressLine(1, city);
		return place;
	}

	@Test
	public void show() {
		PinsActivity activity = Robolectric.buildActivity(PinsActivity.class).setup().get();
		// Lets the activity and its map finish setting up before they are read.
		AppHost.settle(100);
		PinsController controller = (PinsController) activity.mapController;
		MapView2 map = controller.mapView;
		map.zoomToBounds();
		System.out.println(AppHost.screen(activity));
		// The delegate is null when there is no map, for example with provider NONE. The pin loop
		// then prints nothing.
		System.out.println("map " + (map.delegate != null ? map.delegate.getClass().getSimpleName() : "none") + " " + map.getWidth() + "x" + map.getHeight());
		for (int i = 0; map.delegate != null && i < controller.pins.size(); i++)
			System.out.println("pin " + i + " \"" + controller.pins.get(i).title + "\" at " + map.delegate.getPinPoint(i));
	}
}
