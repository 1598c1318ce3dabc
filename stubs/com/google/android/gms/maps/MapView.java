package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' map view, which cannot be had here: it holds a GoogleMap
 * from the start (getMap never returns null) and hands taps to it. The lifecycle calls have
 * nothing to do.
 */
public class MapView extends FrameLayout {
	private final GoogleMap map;

	public MapView(Context context, GoogleMapOptions options) {
		super(context);
		map = new GoogleMap(this, options);
	}

	public GoogleMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
			map.tap((int) event.getX(), (int) event.getY());
		return true;
	}
}
