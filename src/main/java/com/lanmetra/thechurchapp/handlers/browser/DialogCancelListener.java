/*
 * Does nothing on click; the Cancel button it serves closes the actions dialog through AlertDialog
 * itself.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final BrowserFragment fragment;

	DialogCancelListener(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
