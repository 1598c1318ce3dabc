/*
 * Copies the text of the top-level link element into the handler URL, the destination reached
 * after a successful sign-in.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class HandlerUrlListener implements EndTextElementListener{
  final AuthenticationParser parser;
  final AuthenticationHandler handler;

  HandlerUrlListener(AuthenticationParser parser, AuthenticationHandler handler) {
    this.parser = parser;
    this.handler = handler;
  }

  @Override
  public void end(String value) {
    handler.setHandlerURL(value);
  }
}
