/*
 * Fills the tweet screen with the handler's status and url and wires its post button. A
 * TwitterPostListener calls post, which sends both to TwitterClient and then closes the activity.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.widget.TextView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;

/**
 * Twitter's tweet screen: shows the handler's status and url and posts them.
 */
public class TwitterFragment extends BaseFragment {
	private static final String TAG = "TwitterFragment";

	public TwitterFragment() {
		super();
	}

	public TwitterFragment(TwitterHandler handler) {
		super(handler);
	}

	@Override
	public int getLayoutId() {
		return R.layout.twitter;
	}

	@Override
	public void setupContent() {
		TwitterHandler twitterHandler = (TwitterHandler) handler;
		((TextView) findView(R.id.twitter_status)).setText(twitterHandler.status);
		((TextView) findView(R.id.twitter_url)).setText(twitterHandler.url);
		// setupContent must run before any click, since the listener only calls back into post.
		findView(R.id.twitter_post).setOnClickListener(new TwitterPostListener(this));
		super.setupContent();
	}

	void post() {
		TwitterHandler twitterHandler = (TwitterHandler) handler;
		TwitterClient.post(twitterHandler.status, twitterHandler.url);
		// The screen closes right after TwitterClient.post returns.
		getActivity().finish();
	}
}
