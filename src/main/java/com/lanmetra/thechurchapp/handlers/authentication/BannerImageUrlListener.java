/*
 * Copies the text of the image element inside banner into the banner image URL; a non-empty value
 * makes the fragment show and load the banner.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.EndTextElementListener;

class BannerImageUrlListener implements EndTextElementListener{
  final AuthenticationParser parser;
  final AuthenticationHandler handler;

  BannerImageUrlListener(AuthenticationParser parser, AuthenticationHandler handler) {
    this.parser = parser;
    this.handler = handler;
  }

  @Override
  public void end(String value) {
    handler.setBannerImageURL(value);
  }
}
