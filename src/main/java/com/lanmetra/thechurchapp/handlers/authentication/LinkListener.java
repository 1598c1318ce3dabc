/*
 * Marks the result rejected with an action and keeps the link element's text, which the error
 * dialog's fix button later opens.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class LinkListener implements EndTextElementListener {
  final AuthenticationResultParser parser;
  final AuthenticationResult result;

  LinkListener(AuthenticationResultParser parser, AuthenticationResult result) {
    this.parser = parser;
    this.result = result;
  }

  @Override
  public void end(String value) {
    // Listeners run in document order, so a rejected or accepted element closing after link
    // overrides this status.
    result.setStatus(AuthenticationStatus.REJECTED_WITH_ACTION);
    result.setLink(value);
  }
  
}
