/*
 * Rechecks the back and forward buttons on each WebView touch; returning false lets the WebView
 * still handle the event normally.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.MotionEvent;
import android.view.View;

class NavButtonTouchListener implements View.OnTouchListener {

	final BrowserFragment fragment;

	NavButtonTouchListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.updateNavButtons();
		return false;
	}
}
