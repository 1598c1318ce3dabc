/*
 * Copies the text of the handler element inside banner into the handler's banner type, which is
 * read together with the banner URL when the banner is tapped.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class BannerHandlerTypeListener implements EndTextElementListener{
  final AuthenticationParser parser;
  final AuthenticationHandler handler;

  BannerHandlerTypeListener(AuthenticationParser parser, AuthenticationHandler handler) {
    this.parser = parser;
    this.handler = handler;
  }

  @Override
  public void end(String value) {
    handler.setBannerHandlerType(value);
  }
}
