/*
 * A WebView that passes each touch event through a GestureDetector before the normal WebView
 * handling. Each of the three constructors builds the detector with the listener from
 * getItemContentGestureListener, and that listener is given this view. The delegate field is set
 * from outside through setItemContentDelegate.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ReaderWebView extends WebView {

	private GestureDetector gestureDetector = null;
	ItemContentDelegate itemContentDelegate = null;

	public ReaderWebView(Context context) {
		super(context);

		setupGestureDetector();
	}

	public ReaderWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupGestureDetector();
	}

	public ReaderWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setupGestureDetector();
	}

	private void setupGestureDetector() {
		gestureDetector = new GestureDetector(this.getContext(), getItemContentGestureListener());
	}

	/**
	 * This is public and non-final, so a subclass can return another listener. It is called from
	 * the constructors, so it runs before any subclass field initialisers.
	 */
	public GestureDetector.SimpleOnGestureListener getItemContentGestureListener() {
		return new ItemContentGestureListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}

		// The detector's result is ignored and the WebView always receives the event as well, so
		// its own scrolling and tap handling still happen.
		return super.onTouchEvent(event);
	}

	public void setItemContentDelegate(ItemContentDelegate delegate) {
		itemContentDelegate = delegate;
	}
}
