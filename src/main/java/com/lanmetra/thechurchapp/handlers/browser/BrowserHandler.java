package com.lanmetra.thechurchapp.handlers.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import java.util.Locale;

/**
 * Shows a page: in the in-app browser ("internalBrowser"), or in the system's viewer
 * ("externalBrowser", "pdf").
 */
public class BrowserHandler extends NavigationHandler {
	protected BaseFragment fragment = null;
	public boolean showBrowserControls = false;

	public Uri getContentUri() {
		return feedUri;
	}

	@Override
	public BaseFragment getFragment() {
		// Made on first request, then the same fragment is returned every time.
		if (fragment == null) {
			fragment = new BrowserFragment(this);
		}
		return fragment;
	}

	@Override
	public boolean loadData() {
		// The page itself is the content: the fragment's web view loads it.
		return true;
	}

	@Override
	public Intent getIntent(Context context) {
		// Locale.US keeps the lowercasing the same on every device locale, for example Turkish
		// dotless i, so the prefixes match.
		String name = getHandlerName().toLowerCase(Locale.US);
		// Prefix match, so names like "pdfViewer" also open outside the app.
		if (name.startsWith("externalbrowser") || name.startsWith("pdf")) {
			return new Intent(Intent.ACTION_VIEW, feedUri);
		}
		return super.getIntent(context);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// Must be written after the superclass fields, in the same order readFromParcel reads
		// them.
		out.writeByte((byte) (showBrowserControls ? 1 : 0));
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		showBrowserControls = (in.readByte() == 1);
	}
}
