/*
 * Shows a plain alert whose title and message are string resource ids kept in the fragment
 * arguments, so the dialog rebuilds the same text when recreated. The builder collects the ids
 * into a bundle; show attaches it and adds the fragment to the activity's fragment manager.
 */
package it.welletor.polimimobile.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A dialog with a title, a message and an OK button, built by ErrorDialogFragmentBuilder.
 */
public class ErrorDialogFragment extends DialogFragment {

	private static final String TAG = "ErrorDialogFragment";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null click listener on OK means the button only closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt(ARG_TITLE))
				.setMessage(getArguments().getInt(ARG_MESSAGE))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	public static class ErrorDialogFragmentBuilder {

		private final FragmentActivity mActivity;
		private final Bundle mArgs = new Bundle();

		public ErrorDialogFragmentBuilder(Context context) {
			// The context must be a FragmentActivity; any other Context fails here with
			// ClassCastException.
			mActivity = (FragmentActivity) context;
		}

		public ErrorDialogFragmentBuilder setTitle(int title) {
			mArgs.putInt(ARG_TITLE, title);
			return this;
		}

		public ErrorDialogFragmentBuilder setMessage(int message) {
			mArgs.putInt(ARG_MESSAGE, message);
			return this;
		}

		public void show() {
			ErrorDialogFragment dialog = new ErrorDialogFragment();
			dialog.setArguments(mArgs);
			dialog.show(mActivity.getSupportFragmentManager(), TAG);
		}
	}
}
