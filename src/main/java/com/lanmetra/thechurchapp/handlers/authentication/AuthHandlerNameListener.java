/*
 * Copies the text of the feed's top-level handler element into the authentication handler's
 * handler name, which is later used to build the success navigation handler.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class AuthHandlerNameListener implements EndTextElementListener{
  final AuthenticationParser parser;
  final AuthenticationHandler handler;

  AuthHandlerNameListener(AuthenticationParser parser, AuthenticationHandler handler) {
    this.parser = parser;
    this.handler = handler;
  }

  @Override
  public void end(String value) {
    handler.setAuthHandlerName(value);
  }
}
