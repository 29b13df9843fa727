/*
 * Shows a list of SedeGuastiPOJO items fetched through the DataDroid request manager, and opens
 * SegnalazioneGuastiActivity with the tapped item as an extra. onCreate builds the list and starts
 * the request only when no saved list exists. Otherwise onRestoreInstanceState refills the adapter
 * from the Bundle. onRequestFinished fills the adapter from the result Bundle, but only for a
 * request this activity added to mRequestList. setProgressON and setProgressOFF switch both the
 * action bar spinner and the text of the empty view, which is what appears while the adapter holds
 * no items.
 */
package it.welletor.polimimobile.activity.segnalazioneguasti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.SedeGuastiPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.adapter.ViewHolder;

import java.util.ArrayList;

public class SegnalazioneGuastiSedeListActivity extends DataDroidFragmentActivity {

	/**
	 * Extra key for the selected SedeGuastiPOJO in the Intent built by the item click listener;
	 * package-private, so it is visible within this package.
	 */
	static final String BUNDLE_EXTRA_SEDE_SELEZIONATA = "sedeSelezionata";
	/**
	 * Bundle key for the adapter contents; onCreate skips the web request when this key is
	 * present.
	 */
	private static final String SAVED_STATE_CAMPUS_LIST = "savedStateCampusList";

	/**
	 * Created in bindViews; every list change goes through it, and onSaveInstanceState reads the
	 * items back from it.
	 */
	private CampusGuastiListAdapter mListAdapter;
	/**
	 * Used by the adapter's getView; it is assigned at the end of onCreate, before the list draws
	 * any row.
	 */
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// INDETERMINATE PROGRESS BAR ACTIONBARSHERLOCK
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Comes after the window feature request, which must precede content; setProgressOFF below
		// needs this layout, because it looks up the empty view.
		setContentView(R.layout.code_segr_list_activity);

		setupActionBar();
		// Starts with the spinner hidden and the empty view showing the "no items" text.
		setProgressOFF();

		// Must run before callSediSegnalazioniListWS, which clears mListAdapter.
		bindViews();

		// Inizializzo la lista con una chiamata al WS solo se non ho un
		// savedInstanceState
		if (savedInstanceState == null
				|| !savedInstanceState.containsKey(SAVED_STATE_CAMPUS_LIST)) {
			// After recreation the list is refilled from the saved Bundle in
			// onRestoreInstanceState instead.
			callSediSegnalazioniListWS();
		}

		mInflater = getLayoutInflater();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// This is called when the Home (Up) button is pressed
			// in the action bar.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void setProgressON() {
		// The empty view is visible only while the adapter is empty, so the loading text shows
		// only until items arrive.
		setSupportProgressBarIndeterminateVisibility(true);

		((TextView) findViewById(android.R.id.empty))
				.setText(R.string.list_loading);
	}

	@Override
	public void setProgressOFF() {
		setSupportProgressBarIndeterminateVisibility(false);

		((TextView) findViewById(android.R.id.empty))
				.setText(R.string.segn_guasti_sede_list_empty);
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ArrayList<SedeGuastiPOJO> sedeList = new ArrayList<SedeGuastiPOJO>();

		// Copies items by position into an ArrayList; an empty adapter saves an empty list, and
		// because the key is still present, the recreated activity does not repeat the request.
		int n = mListAdapter.getCount();
		for (int i = 0; i < n; i++) {
			sedeList.add(mListAdapter.getItem(i));
		}

		outState.putParcelableArrayList(SAVED_STATE_CAMPUS_LIST, sedeList);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		ArrayList<SedeGuastiPOJO> sedeList = savedInstanceState
				.getParcelableArrayList(SAVED_STATE_CAMPUS_LIST);
		// setItems accepts null and then leaves the adapter cleared.
		mListAdapter.setItems(sedeList);

	}

	private void bindViews() {
		ListView mListView = (ListView) findViewById(android.R.id.list);
		mListAdapter = new CampusGuastiListAdapter(this);
		mListView.setAdapter(mListAdapter);
		// The empty view replaces the list whenever the adapter has no items, showing the text
		// that setProgressON or setProgressOFF last set.
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(parent.getContext(),
								SegnalazioneGuastiActivity.class);
						// The position maps directly to the adapter item, since the list has no
						// header rows.
						SedeGuastiPOJO sedeSelezionata = getSede(position);
						intent.putExtra(BUNDLE_EXTRA_SEDE_SELEZIONATA,
								sedeSelezionata);
						startActivity(intent);
					}
				});

	}

	private void callSediSegnalazioniListWS() {
		// Azzero la mListAdapter
		mListAdapter.clear();

		// Shows the loading text, and the spinner, while the adapter is empty after the clear
		// above.
		setProgressON();

		Request request = WelletorRequestFactory.getSediGuastiListRequest();
		mRequestManager.execute(request, this);
		// The request is tracked so that onRequestFinished handles it; the contains check keeps a
		// single entry when the request is issued again, as on retry.
		if (!mRequestList.contains(request)) {
			mRequestList.add(request);
		}
	}

	public SedeGuastiPOJO getSede(int position) {
		return mListAdapter.getItem(position);
	}

	class CampusGuastiListAdapter extends ArrayAdapter<SedeGuastiPOJO> {

		public CampusGuastiListAdapter(Context context) {
			// The layout id is handed to ArrayAdapter, but getView below inflates the rows itself.
			super(context, R.layout.simple_list_item1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SedeGuastiViewHolder viewHolder;
			// Check if an existing view is being reused, otherwise inflate the
			// view
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.simple_list_item1,
						parent, false);
				viewHolder = new SedeGuastiViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				// A recycled row already carries its holder as a tag, so the child views are not
				// looked up again.
				viewHolder = (SedeGuastiViewHolder) convertView.getTag();
			}
			viewHolder.populateViews(getItem(position));
			return convertView;
		}

		public void setItems(ArrayList<SedeGuastiPOJO> items) {
			// Turns off automatic refresh so each add does not redraw; one notifyDataSetChanged
			// follows the loop. With null items, only the clear runs.
			setNotifyOnChange(false);
			clear();
			if (items != null) {
				for (SedeGuastiPOJO item : items) {
					add(item);
				}
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Results for requests not in mRequestList are ignored.
		if (mRequestList.contains(request)) {
			setProgressOFF();

			mRequestList.remove(request);

			ArrayList<SedeGuastiPOJO> list = resultData
					.getParcelableArrayList("it.welletor.polimimobile.extra.sediGuastiList");
			mListAdapter.setItems(list);
		}
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {
		// Nothing to do
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Retry to execute the request
		callSediSegnalazioniListWS();
	}

	/**
	 * Row holder that keeps the name TextView so populateViews only sets text.
	 */
	public class SedeGuastiViewHolder extends ViewHolder<SedeGuastiPOJO> {

		private final TextView mTextViewNome;

		public SedeGuastiViewHolder(View view) {
			super(view);
			// getting references directly from the view
			mTextViewNome = (TextView) view.findViewById(android.R.id.text1);
			TextView mIcon = (TextView) view.findViewById(android.R.id.icon);
			// Sets the icon TextView's font to the app's getAwesomeTypeface, once per inflated
			// row.
			mIcon.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());
		}

		@Override
		public void populateViews(SedeGuastiPOJO sede) {
			mTextViewNome.setText(sede.getDescSede());
		}

	}
}
