package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Posts the tweet when the post button of the Twitter screen is clicked.
 */
class TwitterPostListener implements View.OnClickListener {

	final TwitterFragment fragment;

	/**
	 * The fragment whose post() each click calls.
	 */
	TwitterPostListener(TwitterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.post();
	}
}
