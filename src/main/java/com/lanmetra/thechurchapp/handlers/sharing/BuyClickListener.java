package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Click listener of a SharingView button; opens the row's buy page in the in-app browser.
 */
class BuyClickListener implements View.OnClickListener {

	final SharingView view;

	BuyClickListener(SharingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The view's method runs at click time, not when the listener is made.
		view.openBuyPage();
	}
}
