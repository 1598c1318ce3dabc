package com.lanmetra.thechurchapp.handlers.browser;

import android.content.Context;
import android.content.DialogInterface;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.util.ContextUtils;

/**
 * Does the action picked in the browser's actions dialog; which must match the item order in
 * showActionsDialog: 0 opens the current page externally, and 1 emails its URL.
 */
class ActionsDialogListener implements DialogInterface.OnClickListener {

	final BrowserFragment fragment;

	ActionsDialogListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Context context = fragment.getActivity();
		switch (which) {
		case 0:
			ContextUtils.openInBrowser(context, fragment.webView.getUrl());
			break;

		case 1:
			ContextUtils.sendEmail(context, context.getString(R.string.email_share_subject), fragment.webView.getUrl());
			break;
		}
	}
}
