/*
 * Lists the secretariat queue sites fetched through a DataDroid request and opens the detail
 * screen for the tapped one. onCreate builds the list and its adapter, then starts the request
 * unless a saved state already holds the list; onRequestFinished fills the adapter from the result
 * bundle. The adapter's items are copied into the saved state and put back on restore, so a
 * rotation does not call the service again. A tap passes the chosen SedeCodeSegreteriaPOJO as a
 * parcelable extra to CodaSegreteriaDettaglioActivity, and the inner view holder binds each site's
 * name and description to a two-line row.
 */
package it.welletor.polimimobile.activity.codasegreteria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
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
import it.welletor.polimimobile.data.model.SedeCodeSegreteriaPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.adapter.ViewHolder;

import java.util.ArrayList;

public class CodaSegreteriaActivity extends DataDroidFragmentActivity {

    /**
     * Extra key shared with CodaSegreteriaDettaglioActivity, which reads the parcelable under the
     * same name; it is package-private so that class can see it.
     */
    static final String BUNDLE_EXTRA_SEGR_SELEZIONATA = "segreteriaSelezionata";
    /**
     * Bundle key under which the adapter's items survive recreation; its presence in onCreate also
     * decides whether the service is called.
     */
    private static final String SAVED_STATE_SEDI_SEGR_LIST = "savedStateSediCodeList";
    private CodeListAdapter mListAdapter;
    /**
     * CodeListAdapter.getView inflates rows through this; it is assigned at the end of onCreate.
     */
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; this one enables the action bar
        // spinner toggled by setProgressON and setProgressOFF.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.code_segr_list_activity);
        setupActionBar();
        // Hides the spinner and sets the empty view to the no-sites message, so the screen has a
        // defined state before any request.
        setProgressOFF();
        bindViews();

        // With a saved list the request is skipped, and onRestoreInstanceState, which runs after
        // onCreate, refills the adapter instead.
        if (savedInstanceState == null || !(savedInstanceState
                .containsKey(SAVED_STATE_SEDI_SEGR_LIST))) {

            callSediSegreteriaListWS();

        }

        mInflater = getLayoutInflater();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void setProgressON() {
        // While loading, the list's empty view shows the loading text in place of the empty
        // message, since the adapter has just been cleared.
        setSupportProgressBarIndeterminateVisibility(true);
        ((TextView) findViewById(android.R.id.empty)).
                setText(R.string.list_loading);
    }

    @Override
    public void setProgressOFF() {
        setSupportProgressBarIndeterminateVisibility(false);
        ((TextView) findViewById(android.R.id.empty)).
                setText(R.string.code_segr_list_empty);
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<SedeCodeSegreteriaPOJO> sedeList;
        sedeList = new ArrayList<SedeCodeSegreteriaPOJO>();

        // The Bundle stores a parcelable list rather than the adapter, so every item is copied
        // out; an empty list is still saved, so the key exists and onCreate will not call the
        // service again.
        int n = mListAdapter.getCount();
        for (int i = 0; i < n; i++) {
            sedeList.add(mListAdapter.getItem(i));
        }

        outState.putParcelableArrayList(SAVED_STATE_SEDI_SEGR_LIST, sedeList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<SedeCodeSegreteriaPOJO> sedelist;
        // A missing key yields null, which setItems handles by leaving the adapter empty.
        sedelist = savedInstanceState.
                getParcelableArrayList(SAVED_STATE_SEDI_SEGR_LIST);
        mListAdapter.setItems(sedelist);
    }

    private void bindViews() {
        final ListView mListView;
        mListView = (ListView) findViewById(android.R.id.list);
        mListAdapter = new CodeListAdapter(this);
        mListView.setAdapter(mListAdapter);
        // ListView shows this view whenever the adapter has no items; its text is what
        // setProgressON and setProgressOFF change.
        mListView.setEmptyView(findViewById(android.R.id.empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent;
                intent = new Intent(parent.getContext(),
                        CodaSegreteriaDettaglioActivity.class);
                // The site is read from the adapter at the tapped position and sent as a
                // parcelable extra under the shared key.
                intent.putExtra(BUNDLE_EXTRA_SEGR_SELEZIONATA, getSede(position));
                startActivity(intent);
            }
        });
    }

    private void callSediSegreteriaListWS() {
        // Clearing first leaves the empty view visible with the loading text until the result
        // arrives.
        mListAdapter.clear();
        setProgressON();
        Request request =
                WelletorRequestFactory.getSediCodeSegreteriaListRequest();
        mRequestManager.execute(request, this);
        // mRequestList is inherited; the contains check records a request only once, so a retry
        // with an equal request does not add a duplicate that onRequestFinished would never
        // remove.
        if (!mRequestList.contains(request)) {
            mRequestList.add(request);
        }
    }

    public SedeCodeSegreteriaPOJO getSede(int position) {
        return mListAdapter.getItem(position);
    }

    // Gestisco la risposta della richiesta
    // della lista di sedi di segreteria
    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Results for requests not recorded in mRequestList are ignored; a handled request is
        // removed, so a second callback for it does nothing.
        if (mRequestList.contains(request)) {
            setProgressOFF();
            mRequestList.remove(request);
            ArrayList<SedeCodeSegreteriaPOJO> list;
            // The key must match the one the request's operation writes; if it is absent, list is
            // null and setItems just empties the adapter.
            list = resultData.getParcelableArrayList(
                    "it.welletor.polimimobile.extra.eliminacode.elencosedi");
            mListAdapter.setItems(list);
        }
    }

    // [ConnectionErrorDialog] Metodi da eseguire se si verificano errori
    // connessione
    @Override
    public void connectionErrorDialogCancel(Request request) {
    }

    @Override
    public void connectionErrorDialogRetry(Request request) {
        // Retry repeats the whole load: the list is cleared, the spinner shown and a fresh request
        // issued.
        callSediSegreteriaListWS();
    }

    // [ADAPTER] per la visualizzazione della ListView delle Sedi di segreteria
    class CodeListAdapter extends ArrayAdapter<SedeCodeSegreteriaPOJO> {

        public CodeListAdapter(Context context) {
            // The layout id is passed to ArrayAdapter, but getView below inflates rows itself.
            super(context, R.layout.simple_list_item2);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the tag, so findViewById runs only when a new row
            // is inflated.
            View row = convertView;
            SedeCodeSegreteriaViewHolder viewHolder;

            // Creo la riga della lista, se necessario
            if (row == null) {
                row = mInflater.
                        inflate(R.layout.simple_list_item2, parent, false);
                viewHolder = new SedeCodeSegreteriaViewHolder(row);
                row.setTag(viewHolder);
            } else {
                viewHolder = (SedeCodeSegreteriaViewHolder) row.getTag();
            }

            // Imposta i dati di questa sede
            viewHolder.populateViews(getItem(position));

            return row;
        }

        public void setItems(ArrayList<SedeCodeSegreteriaPOJO> items) {
            // Turning off auto-notify stops clear and each add from refreshing the list;
            // ArrayAdapter turns it back on after the single notifyDataSetChanged.
            setNotifyOnChange(false);
            clear();
            if (items != null) {
                for (SedeCodeSegreteriaPOJO coda : items) {
                    add(coda);
                }
                notifyDataSetChanged();
            }
        }
    }

    // [VIEW HOLDER] per la riga della lista
    public class SedeCodeSegreteriaViewHolder
            extends ViewHolder<SedeCodeSegreteriaPOJO> {

        private final TextView mTextViewNome;
        private final TextView mTextViewDescr;

        public SedeCodeSegreteriaViewHolder(View row) {
            super(row);
            mTextViewNome = (TextView) row.findViewById(android.R.id.text1);
            mTextViewDescr = (TextView) row.findViewById(android.R.id.text2);
            // The icon view is not kept; it only receives the icon typeface from WelletorApp once,
            // when the row is created.
            TextView mIcon = (TextView) row.findViewById(android.R.id.icon);
            mIcon.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());
        }

        @Override
        public void populateViews(SedeCodeSegreteriaPOJO sede) {
            mTextViewNome.setText(sede.getNome());
            mTextViewDescr.setText(sede.getDescrizione());
        }
    }
}
