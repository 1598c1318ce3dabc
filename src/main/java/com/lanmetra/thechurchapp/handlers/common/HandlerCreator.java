/*
 * Reads the class name that NavigationHandler.writeToParcel writes first, builds that handler
 * through its no-argument constructor, and lets it read the rest; any failure becomes an
 * IllegalArgumentException.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a handler of the class whose name the parcel starts with.
 */
class HandlerCreator implements Parcelable.Creator<NavigationHandler> {

	@Override
	public NavigationHandler createFromParcel(Parcel in) {
		try {
			NavigationHandler handler = (NavigationHandler) Class.forName(in.readString()).newInstance();
			handler.readFromParcel(in);
			return handler;
		} catch (Exception ex) {
			throw new IllegalArgumentException("Unreadable handler parcel", ex);
		}
	}

	@Override
	public NavigationHandler[] newArray(int size) {
		return new NavigationHandler[size];
	}
}
