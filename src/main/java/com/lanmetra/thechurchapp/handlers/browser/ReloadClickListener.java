/*
 * Reloads the page currently shown in the fragment's WebView when the browser bar's refresh button
 * is clicked.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final BrowserFragment fragment;

	ReloadClickListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.reload();
	}
}
