/*
 * Navigates to the banner's target when the authentication banner is tapped, building that target
 * from the handler's banner type and URL at click time.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.content.Context;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class BannerClickListener implements View.OnClickListener {
  final AuthenticationFragment outerFragment;
  final AuthenticationHandler handler;
  final Context context;

  BannerClickListener(final AuthenticationFragment outerFragment, final AuthenticationHandler h, final Context context) {
    this.outerFragment = outerFragment;
    handler = h;
    this.context = context;
  }

  @Override
  public void onClick(final View v) {
    NavigationHandler bannerHandler = handler.getBannerHandler();

    // When no navigation handler is built for the banner, a tap does nothing.
    if (bannerHandler != null) {
      bannerHandler.navigate(context);
    }
  }
  
}
