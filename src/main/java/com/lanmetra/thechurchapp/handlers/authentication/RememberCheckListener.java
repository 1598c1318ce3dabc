/*
 * Reacts to taps on the remember-me box: checking it stores only the remember flag, and unchecking
 * it deletes the stored username and password hash and empties both form fields.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.view.View;
import android.widget.CheckBox;

class RememberCheckListener implements View.OnClickListener {
  final AuthenticationFragment fragment;

  RememberCheckListener(AuthenticationFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(final View v) {
    final CheckBox checkbox = (CheckBox) v;

    if (checkbox.isChecked()) {
      fragment.saveRememberMe();
    } else {
      fragment.clearCredentials();
    }
  }
}
