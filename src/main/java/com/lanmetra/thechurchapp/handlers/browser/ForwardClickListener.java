/*
 * Moves the fragment's WebView forward one page in history, then refreshes which back and forward
 * buttons are enabled.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

	final BrowserFragment fragment;

	ForwardClickListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.goForward();
		fragment.updateNavButtons();
	}
}
