/*
 * Tracks the DataDroid requests a subclass starts, so that their results still arrive after a
 * pause or a recreation, and handles the three error callbacks the same way for every screen.
 * onCreate builds the list, or restores it from the bundle. onResume reattaches to each request or
 * replays its cached result, and onPause detaches. Each callback first checks that the request is
 * in the list, so it ignores any request it is not tracking. It then removes the request, so each
 * one is handled once. Subclasses supply onRequestFinished and the retry and cancel dialog
 * callbacks, and they use the same check-then-remove pattern.
 */
package it.welletor.polimimobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestException;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestManager;
import it.welletor.polimimobile.dialogs.ConnectionErrorDialogFragment;
import it.welletor.polimimobile.dialogs.ErrorDialogFragment;

import java.util.ArrayList;

/**
 * Base activity that tracks DataDroid requests across pause, resume and recreation, like
 * AbsDataDroidTabFragment; requests added to mRequestList are reattached or resolved from cache in
 * onResume, and their errors are shown in dialogs.
 */
public abstract class DataDroidFragmentActivity extends SherlockFragmentActivity implements RequestManager.RequestListener,
		ConnectionErrorDialogFragment.ConnectionErrorDialogListener {

	/**
	 * Requests started here whose outcome has not been handled yet; subclasses add to it right
	 * after execute, and every callback removes the request it handles.
	 */
	protected ArrayList<Request> mRequestList;
	protected WelletorRequestManager mRequestManager;

	private static final String SAVED_STATE_REQUEST_LIST = "savedStateRequestList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRequestManager = WelletorRequestManager.from(this);

		if (savedInstanceState != null) {
			// Restores the list that onSaveInstanceState parcelled, so requests started before the
			// recreation are still recognised by the callbacks.
			mRequestList = savedInstanceState.getParcelableArrayList(SAVED_STATE_REQUEST_LIST);
		} else {
			mRequestList = new ArrayList<Request>();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reconnects to the running requests, or displays the data if it has been put in the
		// Manager's cache while the Activity was paused.
		for (int i = 0; i < mRequestList.size(); i++) {
			Request request = mRequestList.get(i);
			if (mRequestManager.isRequestInProgress(request)) {
				mRequestManager.addRequestListener(this, request);
				// Turns the spinner back on for each request still running; the matching result or
				// error callback turns it off.
				setProgressON();
			} else {
				// Called while the request is still in the list, because the callbacks ignore
				// requests that are not in it; swapping this line with the remove below would drop
				// the cached result.
				mRequestManager.callListenerWithCachedData(this, request);
				// Steps back because remove shifts the later items down; with [A, B] and A
				// finished, i goes from 0 to -1 and then to 0 again, so B is checked instead of
				// skipped.
				i--;
				mRequestList.remove(request);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detaches only when something was being listened to; results that arrive while paused are
		// picked up from the cache by onResume.
		if (!mRequestList.isEmpty()) {
			mRequestManager.removeRequestListener(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Parcels the pending requests for onCreate to read back after a recreation.
		outState.putParcelableArrayList(SAVED_STATE_REQUEST_LIST, mRequestList);
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		// A request not in the list, for example one already handled, leaves the screen untouched.
		if (mRequestList.contains(request)) {
			setProgressOFF();
			mRequestList.remove(request);

			// The dialog reports Retry or Cancel back through this activity's
			// ConnectionErrorDialogListener methods, with the same request.
			ConnectionErrorDialogFragment.show(this, request, this);
		}
	}

	@Override
	public void onRequestDataError(Request request) {
		if (mRequestList.contains(request)) {
			setProgressOFF();
			mRequestList.remove(request);

			ErrorDialogFragment.ErrorDialogFragmentBuilder builder = new ErrorDialogFragment.ErrorDialogFragmentBuilder(this);
			builder.setTitle(R.string.dialog_error_data_error_title);
			builder.setMessage(R.string.dialog_error_data_error_message);
			builder.show();
		}
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		if (mRequestList.contains(request)) {
			setProgressOFF();
			mRequestList.remove(request);

			// The message is the one stored under BUNDLE_ERROR_MESSAGE in the result bundle of the
			// failed request.
			ConnectionErrorDialogFragment.show(this, request, this,
					resultData.getString(WelletorRequestException.BUNDLE_ERROR_MESSAGE));
		}
	}

	/**
	 * Subclasses may override both progress methods to update other views as well, so callers
	 * should use these instead of the window method; the spinner only appears if the subclass
	 * requested FEATURE_INDETERMINATE_PROGRESS.
	 */
	public void setProgressON() {
		setSupportProgressBarIndeterminateVisibility(true);
	}

	public void setProgressOFF() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Both dialog helpers act only when needed, so a null dialog or a repeated call does nothing.
	 */
	protected void showProgressDialog(ProgressDialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	protected void hideProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
