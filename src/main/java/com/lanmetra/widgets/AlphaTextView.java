/*
 * Adds the same alpha compatibility to a TextView: the getter and setter use View's alpha from
 * Honeycomb on, and on older versions store the value and apply it as a layer alpha when the text
 * is drawn.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlphaTextView extends TextView {
	private float alpha = 1.0f;
	
	public AlphaTextView(Context context) {
		super(context);
		setupDrawing();
	}

	public AlphaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDrawing();
	}

	public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupDrawing();
	}

	private void setupDrawing() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// turn off background drawing to allow onDraw to be called
			setWillNotDraw(false);
		}
	}
	
	public float getAlphaCompat() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? alpha : getAlpha();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// A value of 1.0 gives 255, fully opaque; values are truncated, so 0.3 gives 76.
			canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), (int)(255 * alpha), Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		}
		
		super.onDraw(canvas);
	}
	
	public void setAlphaCompat(float value) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			alpha = value;
			// Redrawing is needed because the stored value only takes effect inside onDraw.
			invalidate();
		} else {
			setAlpha(value);
		}
	}
}
