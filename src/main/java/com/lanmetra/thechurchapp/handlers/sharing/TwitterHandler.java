/*
 * A navigation handler that carries a status text, a url and an authenticated flag to
 * TwitterActivity by putting itself into the Intent as a Parcel extra. getFragment builds a
 * TwitterFragment when authenticated and a TwitterLoginFragment otherwise, then caches it.
 * loadData has nothing to fetch and reports success.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class TwitterHandler extends NavigationHandler {

	// subclass fields...
	protected BaseFragment fragment = null;
	public String url = null;
	public String status = null;
	private boolean authenticated = false;

	// constructors...
	public TwitterHandler() {
		super();
	}

	// overrides...
	@Override
	public BaseFragment getFragment() {
		// The fragment is chosen once, so calling setAuthenticated after the first getFragment
		// does not replace the cached fragment.
		if(fragment == null) {
			if(authenticated) {
				fragment = new TwitterFragment(this);
			}
			else {
				fragment = new TwitterLoginFragment(this);
			}
		}

		return fragment;
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, TwitterActivity.class);
		// The handler itself travels as the extra, so the fields written in writeToParcel are what
		// the activity receives.
		intent.putExtra(KEY_HANDLER_PARCEL, this);

		return intent;
	}

	@Override
	public boolean loadData() {
		return true;
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);

		// read subclass fields
		url = in.readString();
		status = in.readString();
		// Any byte other than 0x01 is read as false.
		authenticated = in.readByte() == 0x01;
	}

	public void setAuthenticated(boolean value) {
		authenticated = value;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		// write subclass fields
		dest.writeString(url);
		dest.writeString(status);
		dest.writeByte((byte) (authenticated ? 0x01 : 0x00));
	}
}
