/*
 * Starts a sign-in on tap: it reads the username and password hash from the fragment, appends them
 * to the service URL captured when the button was bound, and hands the resulting URL to
 * authenticate.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
  final AuthenticationFragment outerFragment;
  final AuthenticationFragment fragment;
  final String url;
  final AuthenticationHandler handler;

  SignInClickListener(AuthenticationFragment outerFragment, AuthenticationFragment fragment, String url,
      AuthenticationHandler handler) {
    this.outerFragment = outerFragment;
    this.fragment = fragment;
    this.url = url;
    this.handler = handler;
  }

  @Override
  public void onClick(final View v) {
    final String username = fragment.getUsername();
    // A refilled stored hash is sent unchanged, and any other input is hashed first.
    final String hashedPassword = fragment.getHashedPassword();
    final String authUrl = fragment.buildAuthUrl(url, username, hashedPassword);

    fragment.authenticate(authUrl, handler);
  }
}
