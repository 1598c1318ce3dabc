/*
 * Rounds its corners by clipping the canvas to a rounded rectangle of the view's size before
 * ImageView draws.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can round its corners.
 */
public class BetterImageView extends ImageView {
	private static final String TAG = "BetterImageView";

	private float cornerRadius = 0;
	private final Path clip = new Path();

	public BetterImageView(Context context) {
		super(context);
	}

	public BetterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The corner radius in dp. */
	public void setCornerRadius(double radius) {
		// Converts dp to pixels, so 8 dp at density 2 gives 16 px; invalidate redraws with the new
		// clip.
		cornerRadius = (float) radius * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of 0 skips clipping. The path is rebuilt on every draw, so it follows size
		// changes.
		if (cornerRadius > 0) {
			clip.reset();
			clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
