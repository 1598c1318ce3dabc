/*
 * Opens the link sent with a rejected sign-in when the error dialog's fix button is pressed, by
 * asking NavigationHandler to navigate with the externalBrowser handler name and the activity
 * captured when the dialog was built.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.content.Context;
import android.content.DialogInterface;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class ExternalBrowserClickListener implements DialogInterface.OnClickListener {
  final AuthenticationFragment fragment;
  final String url;
  final Context context;

  ExternalBrowserClickListener(AuthenticationFragment fragment, String url, Context context) {
    this.fragment = fragment;
    this.url = url;
    this.context = context;
  }

  public void onClick(final DialogInterface dialog, final int id) {
    NavigationHandler.navigate("externalBrowser", url, context);
  }
}
