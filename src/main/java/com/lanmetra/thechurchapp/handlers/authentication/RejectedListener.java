/*
 * Marks the result rejected and keeps the element's text as the message; the error dialog shows
 * that message only when a link element closes after this one.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class RejectedListener implements EndTextElementListener {
  final AuthenticationResultParser parser;
  final AuthenticationResult result;

  RejectedListener(AuthenticationResultParser parser, AuthenticationResult result) {
    this.parser = parser;
    this.result = result;
  }

  @Override
  public void end(String value) {
    result.setStatus(AuthenticationStatus.REJECTED);
    result.setMessage(value);
  }
}
