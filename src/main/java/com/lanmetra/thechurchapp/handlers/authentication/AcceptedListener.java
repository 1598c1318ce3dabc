/*
 * Marks the authentication result accepted when a closing accepted element is parsed, and ignores
 * that element's text; the result parser registers it.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class AcceptedListener implements EndTextElementListener {
  final AuthenticationResultParser parser;
  final AuthenticationResult result;

  AcceptedListener(AuthenticationResultParser parser, AuthenticationResult result) {
    this.parser = parser;
    this.result = result;
  }

  @Override
  public void end(String value) {
    result.setStatus(AuthenticationStatus.ACCEPTED);
  }
  
}
