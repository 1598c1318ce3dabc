/*
 * Owns one MapView2 for a screen and forwards lifecycle calls to it, skipping them while no view
 * exists. initMapView builds the view once, or detaches an existing one so a subclass's createView
 * can add it again. releaseMapView keeps the map's retained options and drops the view. Those
 * options then replace whatever the next initMapView call is given.
 */
package com.lanmetra.widgets.map;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.api.MapLifecycle;

public abstract class MapController2 implements MapLifecycle {

	public Context context;
	protected MapViewOptions savedOptions = null;
	public MapView2 mapView;
	protected View placeholderView = null;
	
	public MapController2(Context context) {
		this.context = context;
	}

	public void onCreate(Bundle savedInstanceState) {
		if(mapView != null) {
			mapView.onCreate(savedInstanceState);
		}
	}

	public void onDestroy() {
		if(mapView != null) {
			mapView.onDestroy();
		}
	}

	public void onLowMemory() {
		if(mapView != null) {
			mapView.onLowMemory();
		}
	}

	public void onPause() {
		if(mapView != null) {
			mapView.onPause();
		}
	}

	public void onResume() {
		if(mapView != null) {
			mapView.onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if(mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void initMapView(MapViewOptions mapOptions) {
		// Options kept by releaseMapView win over the argument, so a map rebuilt after a release
		// starts from the retained options.
		if(savedOptions != null) {
			mapOptions = savedOptions;
		}
		
		if(mapView == null) {
			mapView = new MapView2(context, mapOptions);
			mapView.setId(R.id.map);
		} else {
			ViewGroup parent = (ViewGroup)mapView.getParent();
			if(parent != null) {
				parent.removeView(mapView);
			}
		}
	}
	
	public abstract View createView();
	
	public void releaseMapView() {
		if(mapView != null) {
			savedOptions = mapView.getRetainedMapViewOptions();
		}
		mapView = null;
	}

	public void initDefaultMapView() {
		// Only the centre is set; zoomLevel keeps the MapViewOptions default of 2.0.
		MapViewOptions options = new MapViewOptions();
		options.centerLatitude = 40.5;
		options.centerLongitude = -95.5;
		Log.d("TCAMapController", "initializeMapView with default params");
		initMapView(options);
	}

	
}
