/*
 * Base tab fragment that follows the background requests it starts through the app's request
 * manager across the fragment lifecycle. The request list is restored in onCreate and saved in
 * onSaveInstanceState, so it survives recreation. onResume reattaches the fragment to requests
 * still running and turns the progress bar on. Finished requests get their cached result replayed
 * and are dropped from the list. onPause detaches the listener, and the error callbacks act only
 * on tracked requests, turning the progress bar off before showing a dialog.
 */
package it.welletor.polimimobile.utils.adapter;

import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestManager;
import it.welletor.polimimobile.dialogs.ConnectionErrorDialogFragment;
import it.welletor.polimimobile.dialogs.ErrorDialogFragment;

import java.util.ArrayList;

public abstract class AbsDataDroidTabFragment extends AbsTabFragment implements RequestManager.RequestListener, ConnectionErrorDialogFragment.ConnectionErrorDialogListener {

	/**
	 * Requests awaited by this fragment; entries leave it on a connection or data error, or when
	 * onResume replays a cached result.
	 */
	protected ArrayList<Request> mRequestList;
	protected WelletorRequestManager mRequestManager;
	
	private static final String SAVED_STATE_REQUEST_LIST = "savedStateRequestList";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRequestManager = WelletorRequestManager.from(getSherlockActivity());

		if (savedInstanceState != null) {
			mRequestList = savedInstanceState.getParcelableArrayList(SAVED_STATE_REQUEST_LIST);
		} else {
			mRequestList = new ArrayList<Request>();
		}
	}

	public void onResume() {
		super.onResume();
	
		/*
		 * Reconnects to the running requests, or displays the data if it has
		 * been put in the Manager's cache while the Activity was paused.
		 */
		for (int i=0;i<mRequestList.size();i++) {
			Request request = mRequestList.get(i);
			if (mRequestManager.isRequestInProgress(request)) {
				mRequestManager.addRequestListener(this, request);
				setProgressON();
			} else {
				// Decrementing i before the removal keeps the loop on the next element: with [A,
				// B] and A finished, i goes 0 to -1, A is removed, then i++ gives 0, which is now
				// B.
				mRequestManager.callListenerWithCachedData(this, request);
				i--;
				mRequestList.remove(request);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		/*
		 * Removes the listener, so it is not aware of the current state of the
		 * Activity.
		 */
		if (!mRequestList.isEmpty()) {
			mRequestManager.removeRequestListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(SAVED_STATE_REQUEST_LIST, mRequestList);
	}

	protected void showBadDataErrorDialog() {
		// Error
		ErrorDialogFragment.ErrorDialogFragmentBuilder errorDialogFragmentBuilder = new ErrorDialogFragment.ErrorDialogFragmentBuilder(getSherlockActivity());
		errorDialogFragmentBuilder.setTitle(R.string.dialog_error_data_error_title);
		errorDialogFragmentBuilder.setMessage(R.string.dialog_error_data_error_message);
		errorDialogFragmentBuilder.show();
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		// Callbacks for requests not in the list are ignored.
		if (mRequestList.contains(request)) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);

			// The dialog receives the failed request and this fragment as its listener.
			ConnectionErrorDialogFragment.show(getSherlockActivity(), request, this);
		}
	}

	@Override
	public void onRequestDataError(Request request) {
		if (mRequestList.contains(request)) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);

			showBadDataErrorDialog();
		}
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
	}
	
	public void setProgressON(){
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
	}
	
	public void setProgressOFF(){
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
	}
	
}
