/*
 * Shows an alert for a failed request with Retry and Cancel buttons and hands the request back to
 * whoever asked. The request and message travel in the fragment's arguments. The listener is not
 * kept as a field; it is looked up at click time as the target fragment, or else the host
 * activity, so both still work after the dialog is recreated.
 */
package it.welletor.polimimobile.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;

/**
 * Tells that a request failed and offers to retry it. The listener is the target fragment when
 * there is one, otherwise the activity, so it is found again after a rotation.
 */
public class ConnectionErrorDialogFragment extends DialogFragment {

	public interface ConnectionErrorDialogListener {
		void connectionErrorDialogCancel(Request request);

		void connectionErrorDialogRetry(Request request);
	}

	private static final String TAG = "ConnectionErrorDialogFragment";
	private static final String ARG_REQUEST = "request";
	private static final String ARG_MESSAGE = "message";

	/**
	 * Uses the default connection error text from resources as the message.
	 */
	public static void show(FragmentActivity activity, Request request, ConnectionErrorDialogListener listener) {
		show(activity, request, listener, activity.getText(R.string.dialog_error_connection_error_message));
	}

	public static void show(FragmentActivity activity, Request request, ConnectionErrorDialogListener listener,
			CharSequence message) {
		ConnectionErrorDialogFragment dialog = new ConnectionErrorDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_REQUEST, request);
		args.putCharSequence(ARG_MESSAGE, message);
		dialog.setArguments(args);
		// A listener that is not a Fragment is not stored. Clicks then go to the activity, which
		// must implement the interface.
		if (listener instanceof Fragment) {
			dialog.setTargetFragment((Fragment) listener, 0);
		}
		dialog.show(activity.getSupportFragmentManager(), TAG);
	}

	private ConnectionErrorDialogListener getListener() {
		// Throws ClassCastException at click time if the target fragment does not implement the
		// listener interface, or the activity when there is no target.
		return (ConnectionErrorDialogListener) (getTargetFragment() != null ? getTargetFragment() : getActivity());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read once per dialog build and captured by both click handlers, so either button passes
		// the same request back.
		final Request request = getArguments().getParcelable(ARG_REQUEST);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_error_connection_error_title)
				.setMessage(getArguments().getCharSequence(ARG_MESSAGE))
				.setPositiveButton(R.string.dialog_button_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getListener().connectionErrorDialogRetry(request);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getListener().connectionErrorDialogCancel(request);
					}
				})
				.create();
	}
}
