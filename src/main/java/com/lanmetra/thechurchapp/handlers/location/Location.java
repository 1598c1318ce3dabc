package com.lanmetra.thechurchapp.handlers.location;

import android.graphics.drawable.Drawable;
import android.location.Address;

import java.util.Locale;

/**
 * A place shown as a pin on a map: an address (its lines, latitude and longitude) with a title and,
 * when it has one, its own pin.
 */
public class Location extends Address {
	public String title;
	public Drawable mapPin;

	public Location() {
		// The address keeps the default locale of the time it was made.
		super(Locale.getDefault());
	}

	/** The place's own pin, or null for the map's default pin. */
	public Drawable getMapPin() {
		return mapPin;
	}
}
