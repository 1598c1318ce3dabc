/*
 * Gson factory that returns a SharingTypeAdapter for SharingData or any subclass, and null for
 * every other type so Gson tries its other factories.
 */
package com.lanmetra.util.sharing;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.lanmetra.util.SharingData;

final class SharingTypeAdapterFactory implements TypeAdapterFactory {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

		if (!SharingData.class.isAssignableFrom(type.getRawType())) {
			return null; // this factory only adapts SharingData
		}

		return (TypeAdapter<T>)new SharingTypeAdapter(gson, type);
	}
}
