/*
 * Lists directory contacts in one of two modes, chosen by the ARG_PREFERITI argument. Favourites
 * mode searches the local favourites store synchronously through ContattiPreferiti, and runs again
 * at view creation and at every resume. Search mode sends a web-service request through the
 * inherited request manager and fills the list in onRequestFinished. cercaInRubrica is the shared
 * entry point: it hides the keyboard, clears the list and checks the query length, then takes one
 * branch. Search-mode results are saved into the instance state and re-added on recreation, so
 * they survive rotation without a new request. Tapping a row opens RubricaDettaglioActivity with
 * that RubricaPOJO.
 */
package it.welletor.polimimobile.activity.rubrica;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.RubricaPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.DrawableTouchListener;
import it.welletor.polimimobile.utils.adapter.AbsDataDroidTabFragment;

import java.util.ArrayList;
import java.util.List;

public class CercaRubricaFragment extends AbsDataDroidTabFragment{

	/**
	 * Key of the saved result list; it is written and read only in search mode.
	 */
	private static final String SAVED_STATE_RUBRICA_LIST = "savedStateRubricaList";
	/***
	 * Parametro booleano passato in {@link CercaRubricaFragment#newInstance(String, int, Boolean)}
	 */
	public static final String ARG_PREFERITI = "arg_preferiti";
	/**
	 * Extra key under which the tapped contact is passed to RubricaDettaglioActivity.
	 */
	public static final String BUNDLE_EXTRA_CONTATTO_SELEZIONATO = "contattoSelezionato";
	private View rootView;
	private RubricaListAdapter mListAdapter;
	/**
	 * Kept from onCreateView so the adapter can inflate rows.
	 */
	private LayoutInflater mInflater;

	/**
	 * 
	 * @return <b>true</b>: mostro solo i preferiti<br/> <b>
	 *         false</b>: cerco nella rubrica
	 */
	private boolean cercaPreferiti() {
		// Needs the arguments bundle that newInstance fills; a fragment built without it fails
		// here.
		return getArguments().getBoolean(ARG_PREFERITI);
	}

	/**
	 * Writes into the bundle created by the inherited newInstance. isPreferiti is unboxed, so it
	 * must not be null.
	 */
	public static final CercaRubricaFragment newInstance(String title, int id_icon, Boolean isPreferiti) {
		CercaRubricaFragment f = (CercaRubricaFragment) newInstance(
				CercaRubricaFragment.class, title, id_icon);
		f.getArguments().putBoolean(ARG_PREFERITI, isPreferiti.booleanValue());
		return f;
	}

	// *** Fragment *** //

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.rubrica_ricerca_activity,
				container, false);

		// Needs rootView to be set, because it writes the empty-view text; this also shows the
		// "empty" message at the start.
		setProgressOFF();

		mInflater = inflater;
		// Must come before any cercaInRubrica call, since it creates mListAdapter.
		bindViews();

		// Favourites mode always reloads from the store and ignores saved state; only search mode
		// restores the saved list.
		if (cercaPreferiti()) {
			cercaInRubrica(rootView.findViewById(R.id.edit_cerca_rubrica));
		} else if (savedInstanceState != null
				&& savedInstanceState.containsKey(SAVED_STATE_RUBRICA_LIST)) {
			ArrayList<RubricaPOJO> rubricaItemList = savedInstanceState
					.getParcelableArrayList(SAVED_STATE_RUBRICA_LIST);
			mListAdapter.setNotifyOnChange(false);
			final int length = rubricaItemList.size();
			for(int i=0;i<length;i++){
				RubricaPOJO object = rubricaItemList.get(i);
				mListAdapter.add(object);
			}
			mListAdapter.notifyDataSetChanged();
		}
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(getSherlockActivity());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setProgressON() {
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
				true);
		((TextView) rootView.findViewById(android.R.id.empty))
				.setText(R.string.list_loading);
	}

	@Override
	public void setProgressOFF() {
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
				false);
		((TextView) rootView.findViewById(android.R.id.empty))
				.setText(R.string.rubrica_list_empty);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mListAdapter is null if the state is saved before onCreateView has run.
		if (!cercaPreferiti() && (mListAdapter != null)) {
			ArrayList<RubricaPOJO> rubricaList = new ArrayList<RubricaPOJO>();
			final int n = mListAdapter.getCount();
			for(int i=0;i<n;i++){
				rubricaList.add(mListAdapter.getItem(i));
			}
			// Save rubrica list into the saved instance state
			outState.putParcelableArrayList(SAVED_STATE_RUBRICA_LIST,
					rubricaList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads favourites each time the fragment becomes visible, so changes to the stored
		// favourites made while it was paused appear.
		if (cercaPreferiti()) {
			cercaInRubrica(rootView.findViewById(R.id.edit_cerca_rubrica));
		}
	}

	private void bindViews() {
		// This and the lookup on the next statement both return the same EditText.
		final EditText ricerca = ((EditText) rootView
				.findViewById(R.id.edit_cerca_rubrica));
		((EditText) rootView.findViewById(R.id.edit_cerca_rubrica))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Other IME actions return false, so their default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							cercaInRubrica(v);
							handled = true;
						}
						return handled;
					}
				});
		ricerca.setOnTouchListener(new DrawableTouchListener(ricerca){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((EditText) v).setError(null);
				((EditText)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
				// After clearing the error and showing the delete icon, it hands the event to the
				// base listener.
				return super.onTouch(v, event);
			}

			@Override
			public boolean onDrawableRightTouch(View v, MotionEvent event) {
				((EditText)v).setText(null);
				return true;
			}
			
		});

		final ListView mListView = (ListView) rootView
				.findViewById(android.R.id.list);
		mListAdapter = new RubricaListAdapter(getSherlockActivity());
		mListView.setAdapter(mListAdapter);
		// The empty view shows the loading or "no results" text set by setProgressON and
		// setProgressOFF.
		mListView.setEmptyView(rootView.findViewById(android.R.id.empty));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(parent.getContext(),
						RubricaDettaglioActivity.class);
				// The RubricaPOJO travels in the Intent as a Parcelable, the same way it is stored
				// in the saved state.
				intent.putExtra(BUNDLE_EXTRA_CONTATTO_SELEZIONATO,
						getContatto(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * The view argument is used only for its window token when hiding the keyboard.
	 */
	public void cercaInRubrica(View view) {
		InputMethodManager imm = (InputMethodManager) getSherlockActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		// Pulisco la lista o gli eventi WS mi appendono contenuto successivo
		mListAdapter.clear();

		// se provengo dai preferiti posso chiamare la lista anche se non ho inserito testo
		final TextView txt = ((TextView) rootView.findViewById(R.id.edit_cerca_rubrica));
		txt.setError(null);
		txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
		// The length test uses trimmed text. Search mode: "" or "ab" gives an error and "abc" runs
		// a query. Favourites mode: "" lists all favourites, while "ab" or "   " (not empty before
		// trimming, zero after) gives an error.
		if ((!cercaPreferiti() && (TextUtils.isEmpty(txt.getText()) || (txt
				.getText().toString().trim().length() < 3)))
				|| (cercaPreferiti()
						&& !TextUtils.isEmpty(txt.getText()) 
						&& (txt
						.getText().toString().trim().length() < 3))) {

			txt.setError(getString(R.string.error_min_search_lenght));
			txt.requestFocus();
		} else {
			if (!cercaPreferiti()) {
				// imposto la ProgressBar
				callRubricaListWS(txt.getText().toString().trim());
			} else {
				// Chiamata come cerca in rubrica, ma ceco direttamente nel
				// DB interno
				final ContattiPreferiti cp = new ContattiPreferiti(
						getSherlockActivity());
				// The store query runs on the calling thread, so the spinner is switched on and
				// off before the screen redraws.
				setProgressON();
				List<RubricaPOJO> preferitiList = cp.cercaPreferiti(txt
						.getText().toString().trim());
				setProgressOFF();
				mListAdapter.setItems(preferitiList);
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows the progress state, then starts an asynchronous directory request whose result arrives
	 * in onRequestFinished.
	 */
	private void callRubricaListWS(String txt) {
		setProgressON();
		Request request = WelletorRequestFactory.getRubricaListRequest(txt);
		mRequestManager.execute(request, this);
		// Tracking the request lets onRequestFinished ignore results of requests this fragment did
		// not start or has already handled, and of a search that a newer one replaced.
		mRequestList.clear();
		mRequestList.add(request);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Check if the request is in the requestList
		if (mRequestList.contains(request)) {
			// Each tracked request is handled once and then removed. The result list is read from
			// the extra key that the request returns.
			setProgressOFF();
			mRequestList.remove(request);
			ArrayList<RubricaPOJO> rubricaList = resultData
					.getParcelableArrayList("it.welletor.polimimobile.extra.rubricaList");
			mListAdapter.setItems(rubricaList);
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {

	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Retries with the field's current trimmed text, not the text of the failed request, and
		// skips the length check in cercaInRubrica.
		callRubricaListWS(((TextView) rootView
				.findViewById(R.id.edit_cerca_rubrica)).getText().toString()
				.trim());
	}

	/**
	 * position must be a valid index in the adapter, such as the row clicked.
	 */
	public RubricaPOJO getContatto(int position) {
		return mListAdapter.getItem(position);
	}

	// ************************** //
	// *****LIST ADAPTER***** //
	// ************************** //

	class RubricaListAdapter extends ArrayAdapter<RubricaPOJO> {

		public RubricaListAdapter(Context context) {
			// Resource 0 is never used, because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			RubricaViewHolder viewHolder;
			// A new row gets a holder stored in its tag; a recycled row reuses it, so findViewById
			// and the typeface setup run once per inflated row.
			if (convertView == null) {
				view = CercaRubricaFragment.this.mInflater.inflate(
						R.layout.simple_list_item1, null);
				viewHolder = new RubricaViewHolder(view);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (RubricaViewHolder) view.getTag();
			}

			viewHolder.mTextViewName.setText(getItem(position).getN_persona());

			return view;
		}

		/**
		 * Replaces all contents with a single redraw; items must not be null.
		 */
		public void setItems(List<RubricaPOJO> items) {
			setNotifyOnChange(false);
			clear();
			for (RubricaPOJO aula : items) {
				add(aula);
			}
			notifyDataSetChanged();
		}

	}

	class RubricaViewHolder {

		/**
		 * Caches the name TextView of a row; the icon TextView gets the Awesome typeface once,
		 * when the holder is built.
		 */
		public final TextView mTextViewName;

		public RubricaViewHolder(View view) {
			mTextViewName = (TextView) view.findViewById(android.R.id.text1);

			/*
			 * utilizzo il TextView per mostare un'icona Font Awesome al posto
			 * di ImageView
			 */
			TextView mIcon = (TextView) view.findViewById(android.R.id.icon);
			mIcon.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());

		}

	}

}
