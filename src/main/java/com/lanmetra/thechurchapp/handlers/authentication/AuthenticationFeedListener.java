/*
 * Receives the outcome of the sign-in request and hides the fragment's progress spinner in both
 * the success and the error case.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.util.Log;
import android.view.View;

import com.lanmetra.thechurchapp.api.FeedListener;

class AuthenticationFeedListener implements FeedListener {
  final AuthenticationFragment fragment;
  final AuthenticationHandler handler;

  AuthenticationFeedListener(AuthenticationFragment fragment, AuthenticationHandler handler) {
    this.fragment = fragment;
    this.handler = handler;
  }

  public void FeedLoaded(String result) {
    fragment.setSpinnerVisibility(View.GONE);
    // The raw response goes to the fragment, which parses it and then navigates or shows a dialog.
    fragment.handleAuthResult(result, handler);
  }

  public void FeedLoadError(Exception e) {
    fragment.setSpinnerVisibility(View.GONE);
    // A failed load is only logged, so the user sees the spinner vanish with no message.
    Log.d("AuthenticationFragment", "ERROR: " + e.toString());
  }
}
