/*
 * Reads a name and password when the sign-in button is clicked and checks them with TwitterClient.
 * A failed check shows a short toast and leaves the screen as it is. A successful one marks the
 * handler authenticated, navigates with it and finishes this activity.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.widget.TextView;
import android.widget.Toast;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;

/**
 * Twitter's sign-in screen: signing in marks the handler authenticated and opens the tweet screen
 * in its place.
 */
public class TwitterLoginFragment extends BaseFragment {
	private static final String TAG = "TwitterLoginFragment";

	public TwitterLoginFragment() {
		super();
	}

	public TwitterLoginFragment(TwitterHandler handler) {
		super(handler);
	}

	@Override
	public int getLayoutId() {
		return R.layout.twitter_login;
	}

	@Override
	public void setupContent() {
		findView(R.id.twitter_sign_in).setOnClickListener(new TwitterSignInListener(this));
		super.setupContent();
	}

	void signIn() {
		String name = ((TextView) findView(R.id.twitter_username)).getText().toString();
		String password = ((TextView) findView(R.id.twitter_password)).getText().toString();
		// On failure the fields keep what was typed, so the user can try again.
		if (!TwitterClient.signIn(name, password)) {
			Toast.makeText(getActivity(), R.string.twitter_sign_in_failed, Toast.LENGTH_SHORT).show();
			return;
		}

		TwitterHandler twitterHandler = (TwitterHandler) handler;
		// The flag is set before navigate, so navigate sees the handler as signed in.
		twitterHandler.setAuthenticated(true);
		twitterHandler.navigate(getActivity());
		// Finishing this activity leaves only the screen that navigate opened.
		getActivity().finish();
	}
}
