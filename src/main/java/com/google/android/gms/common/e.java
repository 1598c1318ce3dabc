package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.internal.x;

public class e
	extends DialogFragment {

	private Dialog						a	= null;
	private DialogInterface.OnCancelListener	b	= null;

	public static e a(final Dialog dialog,
		final DialogInterface.OnCancelListener cancelListener) {
		e errorDialogFragment = new e();
		Dialog checkedDialog = x.a(dialog, "Cannot display null dialog");
		checkedDialog.setOnCancelListener(null);
		checkedDialog.setOnDismissListener(null);
		errorDialogFragment.a = checkedDialog;
		if (cancelListener != null) errorDialogFragment.b = cancelListener;
		return errorDialogFragment;
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface) {
		if (b != null) b.onCancel(dialogInterface);
	}

	@Override
	public Dialog onCreateDialog(final Bundle bundle) {
		if (a == null) setShowsDialog(false);
		return a;
	}

	@Override
	public void show(final FragmentManager fragmentManager, final String s) {
		super.show(fragmentManager, s);
	}
}
