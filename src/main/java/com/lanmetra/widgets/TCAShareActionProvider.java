package com.lanmetra.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.SharingData;

/**
 * The share item of a menu: offers the sharing data to the apps that can send it, and first tells
 * its listener that sharing was asked for.
 */
public class TCAShareActionProvider extends ActionProvider {
	private static final String TAG = "TCAShareActionProvider";

	private final Context context;
	private SharingData sharingData;
	private ShareActionListener listener;

	public TCAShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	/** Adds the share item to the menu when there is something to share. */
	public static void setup(Activity activity, Menu menu, SharingData sharingData, ShareActionListener listener) {
		// With no data, or data that is not valid, no share item is added to the menu.
		if (sharingData != null && sharingData.isValid()) {
			MenuItem item = menu.add(Menu.NONE, R.id.menu_share, Menu.NONE, R.string.share);
			item.setIcon(android.R.drawable.ic_menu_share);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			setupMenuItem(activity, item, sharingData, listener);
		}
	}

	/** Makes the item share the sharing data; the listener (or null) hears of each share. */
	public static void setupMenuItem(Context context, MenuItem item, SharingData sharingData, ShareActionListener listener) {
		TCAShareActionProvider provider = new TCAShareActionProvider(context);
		provider.sharingData = sharingData;
		provider.listener = listener;
		item.setActionProvider(provider);
	}

	@Override
	public View onCreateActionView() {
		// With no action view, the item shows as a plain menu item and its selection comes to
		// onPerformDefaultAction.
		return null;
	}

	@Override
	public boolean onPerformDefaultAction() {
		// The listener is told before the chooser opens.
		if (listener != null)
			listener.onShareRequested();
		context.startActivity(Intent.createChooser(sharingData.getShareIntent(), context.getString(R.string.share)));
		// Returning true means the selection counts as handled.
		return true;
	}

	/** Told when the user asks to share. */
	public interface ShareActionListener {
		void onShareRequested();
	}
}
