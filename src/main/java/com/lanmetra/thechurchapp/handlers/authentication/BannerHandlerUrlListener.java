/*
 * Copies the text of the link element inside banner into the handler's banner URL, the destination
 * used when the banner is tapped.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class BannerHandlerUrlListener implements EndTextElementListener{
  final AuthenticationParser parser;
  final AuthenticationHandler handler;

  BannerHandlerUrlListener(AuthenticationParser parser, AuthenticationHandler handler) {
    this.parser = parser;
    this.handler = handler;
  }

  @Override
  public void end(String value) {
    handler.setBannerHandlerURL(value);
  }
}
