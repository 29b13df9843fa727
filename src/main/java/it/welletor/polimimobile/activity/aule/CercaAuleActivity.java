/*
 * Hosts a PreferenceFragment as the search form and loads the list of sedi to fill its sede
 * choice. The form's values live in the default SharedPreferences. cerca builds a FiltroAule from
 * them, checks the time window when free rooms are asked for, and passes the filter to
 * AuleListActivity. The sedi request starts in every onCreate, including after a recreation. Its
 * answer goes to the fragment found in android.R.id.content. Retry after a connection error
 * repeats the sedi request.
 */
package it.welletor.polimimobile.activity.aule;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.data.model.FiltroAule;
import it.welletor.polimimobile.data.model.SedeAulePOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Classroom search form: the sede, then either the free rooms of a day in a time window or the
 * rooms by sigla. The search opens AuleListActivity with the FiltroAule of the form.
 */
public class CercaAuleActivity extends DataDroidFragmentActivity {

	/**
	 * Key of the FiltroAule extra that AuleListActivity reads back.
	 */
	static final String EXTRA_FILTRO = "FiltroAule";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null) {
			// The fragment fills android.R.id.content directly, so this activity sets no layout of
			// its own; after a recreation the fragment manager restores the existing fragment.
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SearchFragment()).commit();
		}
		callSediListWS();
	}

	private void callSediListWS() {
		setProgressON();
		Request request = WelletorRequestFactory.getSediAuleListRequest();
		mRequestManager.execute(request, this);
		if (!mRequestList.contains(request)) {
			mRequestList.add(request);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.cerca_aule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.action_cerca_aule:
				cerca();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the results, unless free rooms are asked for in a window whose start is not before its
	 * end.
	 */
	private void cerca() {
		// The values come from the preferences the form writes, not from the fragment's views.
		FiltroAule filtro = new FiltroAule(PreferenceManager.getDefaultSharedPreferences(this));
		try {
			// before is strict, so equal times are rejected too: 10:00 to 10:00 shows the error,
			// while 10:00 to 12:00 goes through.
			if (filtro.isLibera() && !filtro.getLibera_dalle_date().before(filtro.getLibera_alle_date())) {
				Toast.makeText(this, R.string.err_orario_aule, Toast.LENGTH_LONG).show();
				return;
			}
		} catch (ParseException e) {
			Toast.makeText(this, R.string.err_orario_aule, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(this, AuleListActivity.class);
		intent.putExtra(EXTRA_FILTRO, filtro);
		startActivity(intent);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (mRequestList.contains(request)) {
			setProgressOFF();
			mRequestList.remove(request);
			// The fragment is looked up when the answer arrives, so the current instance gets the
			// list even after a recreation.
			ArrayList<SedeAulePOJO> sedi = resultData.getParcelableArrayList("it.welletor.polimimobile.extra.sedeAuleList");
			((SearchFragment) getFragmentManager().findFragmentById(android.R.id.content)).setSedi(sedi);
		}
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		callSediListWS();
	}

	/**
	 * The form, over the preference keys that FiltroAule reads.
	 */
	public static class SearchFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.cerca_aule);
		}

		/**
		 * Fills the sede choices: every sede ("*") first, then the sedi of the service.
		 */
		void setSedi(ArrayList<SedeAulePOJO> sedi) {
			// The arrays are one longer than the list because of the leading all-sedi entry; with
			// 2 sedi they hold 3 items, at indexes 0, 1 and 2.
			CharSequence[] entries = new CharSequence[sedi.size() + 1];
			CharSequence[] values = new CharSequence[sedi.size() + 1];
			entries[0] = getString(R.string.aule_tutte_le_sedi);
			values[0] = "*";
			for (int i = 0; i < sedi.size(); i++) {
				entries[i + 1] = sedi.get(i).getDesc_sede();
				values[i + 1] = sedi.get(i).getCod_sede();
			}
			ListPreference sede = (ListPreference) findPreference(FiltroAule.KEY_SEDE);
			sede.setEntries(entries);
			sede.setEntryValues(values);
			// getEntry matches the stored value against the new values, so a sede chosen earlier
			// shows as the summary once the list is known.
			sede.setSummary(sede.getEntry());
			sede.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
					ListPreference list = (ListPreference) preference;
					// findIndexOfValue turns the new value into its position, whose label becomes
					// the summary; returning true lets the preference save the value.
					preference.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
					return true;
				}
			});
		}
	}
}
