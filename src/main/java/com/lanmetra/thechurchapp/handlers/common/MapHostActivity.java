package com.lanmetra.thechurchapp.handlers.common;

import android.os.Bundle;

import com.amazon.geo.maps.MapActivity;
import com.lanmetra.widgets.map.MapController2;

/**
 * An activity that shows the view of a map controller and hands its lifecycle on to it. It is an
 * Amazon maps MapActivity, so either provider's map can be shown in it (MapView2 shows Amazon maps
 * only here).
 */
public abstract class MapHostActivity extends MapActivity {
	public MapController2 mapController;

	/** The controller whose view this activity shows. */
	protected abstract MapController2 createMapController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made after super.onCreate and before setContentView, whose content is this controller's
		// view.
		mapController = createMapController();
		setContentView(mapController.createView());
		// Runs after the view exists and gets the saved state.
		mapController.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mapController.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapController.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapController.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mapController.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unlike the other callbacks, the controller goes before super, so it is destroyed while
		// the activity still stands.
		mapController.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapController.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapController.onSaveInstanceState(outState);
	}
}
