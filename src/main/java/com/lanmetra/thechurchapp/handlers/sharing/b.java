package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Click listener of a SharingView button; shares the row's status and url on Twitter.
 */
class b implements View.OnClickListener {

	final SharingView view;

	b(SharingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.shareOnTwitter();
	}
}
