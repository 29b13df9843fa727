/*
 * Runs the room search for the FiltroAule in the starting intent, lists the results, and opens
 * AuleDettaglioActivity with the room that is tapped. The adapter's contents are the only state.
 * onSaveInstanceState copies them into the bundle and onRestoreInstanceState adds them back, so
 * onCreate calls the service only when no saved list exists. The empty view also serves as status
 * text, which the overridden progress methods switch between a loading message and a no-results
 * message. Retry after a connection error clears the list and repeats the same search.
 */
package it.welletor.polimimobile.activity.aule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.AulaPOJO;
import it.welletor.polimimobile.data.model.FiltroAule;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.ViewUtility;
import it.welletor.polimimobile.utils.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * The rooms that the search of CercaAuleActivity finds; a tap opens the room's detail.
 */
public class AuleListActivity extends DataDroidFragmentActivity {

	private static final String SAVED_STATE_AULE_LIST = "savedStateAuleList";

	private AuleListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The layout must contain android.R.id.list and android.R.id.empty, which are looked up
		// below and in the progress methods.
		setContentView(R.layout.code_segr_list_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Sets the empty view to the no-results text before any loading starts.
		setProgressOFF();

		ListView listView = (ListView) findViewById(android.R.id.list);
		mListAdapter = new AuleListAdapter(this);
		listView.setAdapter(mListAdapter);
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(parent.getContext(), AuleDettaglioActivity.class);
				// The room goes as a Parcelable extra under the key the detail activity reads.
				intent.putExtra(AuleDettaglioActivity.EXTRA_AULA, mListAdapter.getItem(position));
				startActivity(intent);
			}
		});

		// The key is present whenever state was saved, even for an empty result, so a search that
		// found nothing is not repeated on rotation.
		if (savedInstanceState == null || !savedInstanceState.containsKey(SAVED_STATE_AULE_LIST)) {
			callAuleListWS();
		}
	}

	private void callAuleListWS() {
		// Clears old results, so a retry does not append to them.
		mListAdapter.clear();
		setProgressON();
		FiltroAule filtro = getIntent().getParcelableExtra(CercaAuleActivity.EXTRA_FILTRO);
		Request request = WelletorRequestFactory.getAuleListRequest(filtro);
		mRequestManager.execute(request, this);
		if (!mRequestList.contains(request)) {
			mRequestList.add(request);
		}
	}

	/**
	 * Also turns the empty view into a loading message, so an empty list reads as loading instead
	 * of no results.
	 */
	@Override
	public void setProgressON() {
		super.setProgressON();
		((TextView) findViewById(android.R.id.empty)).setText(R.string.list_loading);
	}

	@Override
	public void setProgressOFF() {
		super.setProgressOFF();
		((TextView) findViewById(android.R.id.empty)).setText(R.string.aule_list_empty);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the adapter items one by one; with 3 rooms shown, the bundle gets a 3-element
		// list.
		ArrayList<AulaPOJO> aule = new ArrayList<AulaPOJO>();
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			aule.add(mListAdapter.getItem(i));
		}
		outState.putParcelableArrayList(SAVED_STATE_AULE_LIST, aule);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ArrayList<AulaPOJO> aule = savedInstanceState.getParcelableArrayList(SAVED_STATE_AULE_LIST);
		// Runs after onCreate, so the adapter already exists, and only when there is saved state,
		// which always holds this key.
		mListAdapter.addAll(aule);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (mRequestList.contains(request)) {
			setProgressOFF();
			mRequestList.remove(request);
			ArrayList<AulaPOJO> aule = resultData.getParcelableArrayList("it.welletor.polimimobile.extra.auleList");
			// Appends to the list that callAuleListWS cleared before the request.
			mListAdapter.addAll(aule);
		}
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		callAuleListWS();
	}

	/**
	 * Reuses recycled rows and keeps one AulaViewHolder per row in the view's tag, so the views
	 * are looked up once for each inflated row.
	 */
	private class AuleListAdapter extends ArrayAdapter<AulaPOJO> {

		AuleListAdapter(Context context) {
			super(context, R.layout.simple_list_item2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.simple_list_item2, parent, false);
				convertView.setTag(new AulaViewHolder(convertView));
			}
			((AulaViewHolder) convertView.getTag()).populateViews(getItem(position));
			return convertView;
		}
	}

	/**
	 * A room in simple_list_item2: its sigla, and where it is.
	 */
	public class AulaViewHolder extends ViewHolder<AulaPOJO> {

		private final TextView mTextSigla;
		private final TextView mTextDove;

		public AulaViewHolder(View view) {
			super(view);
			mTextSigla = (TextView) view.findViewById(android.R.id.text1);
			mTextDove = (TextView) view.findViewById(android.R.id.text2);
			// The icon view uses the Font Awesome typeface that WelletorApp loads once and shares.
			TextView icon = (TextView) view.findViewById(android.R.id.icon);
			icon.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());
		}

		@Override
		public void populateViews(AulaPOJO aula) {
			mTextSigla.setText(aula.getSigla());
			mTextDove.setText(ViewUtility.getString(aula.getDove()));
		}
	}
}
