/*
 * Hosts a map through a MapController2. A subclass assigns mapController in setupMapController,
 * and onCreateView then asks the controller for its view. The fragment's lifecycle callbacks are
 * passed on to the controller while one is set.
 */
package com.lanmetra.widgets.map;

import android.os.Bundle;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class MapFragment extends BaseFragment {
	protected MapController2 mapController;
	
	@SuppressWarnings("unused")
	public MapFragment() {}
	
	@SuppressWarnings("unused")
	public MapFragment(NavigationHandler navigationHandler) {
		super(navigationHandler);
	}
	
	/** No layout: the controller makes the view, in onCreateView(Bundle). */
	@Override
	public int getLayoutId() {
		return 0;
	}

	protected View onCreateView(Bundle savedInstanceState) {
		setupMapController();
		View view = null;
		if(mapController != null) {
			view = mapController.createView();
			// The controller's onCreate receives null here, not the fragment's saved state.
			mapController.onCreate(null);
		}
		return view;
	}
	
	/**
	 * Hook for subclasses; without an override mapController stays null and onCreateView returns
	 * null.
	 */
	protected void setupMapController() {
	}

	@Override
	public void onDestroy() {
		if(mapController != null) {
			mapController.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if(mapController != null) {
			// Releasing here keeps the map's options, so a later initMapView on the same
			// controller starts from them.
			mapController.releaseMapView();
		}

		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		if(mapController != null) {
			mapController.onLowMemory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(mapController != null) {
			mapController.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(mapController != null) {
			mapController.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	    if(mapController != null) {
	    	mapController.onSaveInstanceState(outState);
	    }
	}
}
