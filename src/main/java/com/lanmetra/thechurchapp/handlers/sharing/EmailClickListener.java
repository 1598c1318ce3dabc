package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Click listener of a SharingView button; sends the row's subject and body by email.
 */
class EmailClickListener implements View.OnClickListener {

	final SharingView view;

	EmailClickListener(SharingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Calls the view at click time, so its current row is used.
		view.shareByEmail();
	}
}
