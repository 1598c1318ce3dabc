package com.lanmetra.util.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ImageUtils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory by name and width. One not kept yet is read from the app's drawable of
 * that name and scaled to the width; there is none (null) when the app has no such drawable.
 */
public class LocalCache {
	private static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getCachedBitmap(String key, int width) {
		// The width is part of the key, so the same drawable at 100 and 200 pixels is kept twice.
		String cacheKey = key + "@" + width;
		// This checks containsKey rather than get for null, so a missing drawable is kept as null
		// and is not looked up again.
		if (!bitmaps.containsKey(cacheKey))
			bitmaps.put(cacheKey, loadBitmap(key, width));
		return bitmaps.get(cacheKey);
	}

	private static Bitmap loadBitmap(String key, int width) {
		TheChurchApp app = TheChurchApp.getAppContext();
		Resources resources = app.getResources();
		// A result of 0 means the app has no drawable of that name.
		int id = resources.getIdentifier(key, "drawable", app.getPackageName());
		if (id == 0)
			return null;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
		// The height keeps the aspect ratio and is multiplied before dividing, so no precision is
		// lost to integer division: width 200 of a 400 by 300 image gives 200 * 300 / 400 = 150.
		return BitmapUtils.scale(bitmap, width, width * bitmap.getHeight() / bitmap.getWidth(), true);
	}
}
