package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Signs in when the sign-in button of the Twitter login screen is clicked.
 */
class TwitterSignInListener implements View.OnClickListener {

	final TwitterLoginFragment fragment;

	/**
	 * The login fragment whose signIn() each click calls; the fields are read at click time.
	 */
	TwitterSignInListener(TwitterLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.signIn();
	}
}
