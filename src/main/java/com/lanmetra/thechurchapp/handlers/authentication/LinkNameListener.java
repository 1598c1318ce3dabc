/*
 * Forwards the linkname element's text to the result, whose setLinkName discards it, so that
 * element has no effect on the outcome.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class LinkNameListener implements EndTextElementListener {
  final AuthenticationResultParser parser;
  final AuthenticationResult result;

  LinkNameListener(AuthenticationResultParser parser, AuthenticationResult result) {
    this.parser = parser;
    this.result = result;
  }

  @Override
  public void end(String value) {
    result.setLinkName(value);
  }
  
}
