/*
 * Steps the fragment's WebView back one page, then re-enables the back and forward buttons to
 * match.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final BrowserFragment fragment;

	BackClickListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.goBack();
		fragment.updateNavButtons();
	}
}
