/*
 * Opens the fragment's actions dialog when the browser bar's actions button is clicked.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class ActionsClickListener implements View.OnClickListener {

	final BrowserFragment fragment;

	ActionsClickListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showActionsDialog();
	}
}
