package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' map controls settings: it keeps what is set.
 */
public final class UiSettings {
	public boolean myLocationButtonEnabled = true;
	public boolean zoomControlsEnabled = true;
	public boolean allGesturesEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
