/*
 * Closes a sign-in dialog by cancelling it; it serves both the failure alert's OK button and the
 * error dialog's ignore button.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
  final AuthenticationFragment fragment;

  CancelClickListener(AuthenticationFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(final DialogInterface dialog, final int id) {
    dialog.cancel();
  }
}
