package com.lanmetra.thechurchapp.handlers.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling on a ReaderWebView into a call to its item content delegate: to the left
 * the next item, to the right the previous one.
 */
class ItemContentGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final String TAG = "ItemContentGestureListener";

	final ReaderWebView view;

	ItemContentGestureListener(ReaderWebView view) {
		this.view = view;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The delegate is read at each fling: the view makes this listener before one is set.
		ItemContentDelegate delegate = view.itemContentDelegate;
		// Mostly vertical flings, and flings as fast across as down, go unhandled so the page can
		// scroll.
		if (delegate == null || Math.abs(velocityX) <= Math.abs(velocityY))
			return false;

		// A negative x speed means the finger moved to the left.
		if (velocityX < 0)
			delegate.showNextItem();
		else
			delegate.showPreviousItem();
		return true;
	}
}
