/*
 * Copies the text of the feed's authservice element into the handler's service URL, which the
 * sign-in button later extends with the credential query parameters.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class AuthServiceUrlListener implements EndTextElementListener {
  final AuthenticationParser parser;
  final AuthenticationHandler handler;

  AuthServiceUrlListener(AuthenticationParser parser, AuthenticationHandler handler) {
    this.parser = parser;
    this.handler = handler;
  }

  @Override
  public void end(String value) {
    handler.setAuthServiceURL(value);
  }
}
