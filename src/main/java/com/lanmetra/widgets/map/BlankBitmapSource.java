/*
 * Makes an empty ARGB_8888 bitmap of a fixed width and height, which GoogleMapView gets through
 * BitmapUtils.fromSource and then draws a pin drawable onto.
 */
package com.lanmetra.widgets.map;

import android.graphics.Bitmap;

import com.lanmetra.util.ImageUtils.BitmapUtils.BitmapSource;

class BlankBitmapSource implements BitmapSource{

	final GoogleMapView owner;
	final int height;
	final int width;

	BlankBitmapSource(GoogleMapView owner, int width, int height) {
		this.owner = owner;
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap create() {
		return Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
	}
}
