/*
 * Wraps a ProgressDialog in a support DialogFragment, so the fragment manager shows and dismisses
 * it. The message is fixed at construction and set on each dialog the fragment creates.
 */
package com.zalralor.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress dialog with a message.
 */
public class ProgressDialogFragment extends DialogFragment {

	/**
	 * Used as the fragment's tag; MailingListTest finds the shown dialog with it.
	 */
	public static final String TAG = ProgressDialogFragment.class.getName();

	private final String message;

	public ProgressDialogFragment(String message) {
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(message);
		return dialog;
	}
}
