package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Click listener of a SharingView button; shares the row's status and url on Twitter.
 */
class TwitterClickListener implements View.OnClickListener {

	final SharingView view;

	TwitterClickListener(SharingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The view's method runs at each click, not when the listener is made.
		view.shareOnTwitter();
	}
}
