/*
 * Wraps an already built Dialog in a support DialogFragment. newInstance stores the dialog and an
 * optional cancel listener. onCreateDialog returns that dialog for the fragment manager to show,
 * and onCancel forwards a cancel to the listener.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class SupportErrorDialogFragment
	extends DialogFragment {

	private Dialog						mDialog	= null;
	private DialogInterface.OnCancelListener	mCancelListener	= null;

	public static SupportErrorDialogFragment newInstance(final Dialog dialog,
		final DialogInterface.OnCancelListener cancelListener) {
		SupportErrorDialogFragment errorDialogFragment = new SupportErrorDialogFragment();
		Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
		// The dialog's own listeners are cleared because a DialogFragment makes itself the
		// dialog's cancel and dismiss listener and routes cancels through onCancel.
		checkedDialog.setOnCancelListener(null);
		checkedDialog.setOnDismissListener(null);
		errorDialogFragment.mDialog = checkedDialog;
		if (cancelListener != null) errorDialogFragment.mCancelListener = cancelListener;
		return errorDialogFragment;
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface) {
		if (mCancelListener != null) mCancelListener.onCancel(dialogInterface);
	}

	@Override
	public Dialog onCreateDialog(final Bundle bundle) {
		if (mDialog == null) setShowsDialog(false);
		return mDialog;
	}

	@Override
	public void show(final FragmentManager fragmentManager, final String s) {
		super.show(fragmentManager, s);
	}
}
