/*
 * Shows a student's exam record as a list grouped by academic year, filled from a DataDroid
 * request for the preferred student number. onCreate binds the list and starts the request only
 * when no libretto was saved. onRequestFinished keeps the first returned libretto, sorts its rows
 * and fills the footer and the list. The libretto lives in mLibretto, survives recreation through
 * the saved-state Bundle, and feeds both setList and the click handler that opens
 * EsameDettaglioActivity. Requests are tracked in mRequestList so that only results of requests
 * issued here are handled.
 */
package it.welletor.polimimobile.activity.libretto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.LibrettoPOJO;
import it.welletor.polimimobile.data.model.LibrettoPOJO.RighePianoPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.MatricolaPreferita;
import it.welletor.polimimobile.utils.ViewUtility;
import it.welletor.polimimobile.utils.adapter.ArrayWithSeparatorAdapter;
import it.welletor.polimimobile.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;

public class LibrettoListActivity extends DataDroidFragmentActivity {

    /**
     * Bundle key under which the loaded libretto is parceled; onCreate checks for this key to
     * decide whether to reload.
     */
    private static final String SAVED_STATE_LIBRETTO = "savedStateLibretto";
    /**
     * Intent extra keys for the tapped row and for the plan's academic year, both passed to
     * EsameDettaglioActivity.
     */
    public static final String BUNDLE_EXTRA_RIGA_PIANO = "rigaPiano";
    public static final String BUNDLE_EXTRA_PIANO_AA_VAL = "pianoAAVal";


    private LayoutInflater mInflater;

    /**
     * Last libretto shown; null before the first result or when the server returned an empty list,
     * and read by setList, setFooter, the click handler and onSaveInstanceState.
     */
    private LibrettoPOJO mLibretto;

    /**
     * Holds the header view, year separators and exam rows in one list.
     */
    private ArrayWithSeparatorAdapter<RighePianoPOJO> mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.libretto_list_activity);

        // Configure the action bar
        setupActionBar();

        // Needs the layout set above, because it writes into the android.R.id.empty view.
        setProgressOFF();

        // Must run before callLibrettoListWS, which clears mListAdapter and would fail on a null
        // adapter.
        bindViews();

        // Load the list only when there is no saved state to restore
        if (savedInstanceState == null || !savedInstanceState.containsKey(SAVED_STATE_LIBRETTO)) {
            callLibrettoListWS();
        }

        // setList inflates the header with mInflater; onRestoreInstanceState runs after onCreate,
        // so the inflater is ready when state is restored.
        mInflater = getLayoutInflater();
    }

    private void setupActionBar() {
        // Configure the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

            case android.R.id.home:
                // Returns to the parent activity declared for this one, the same action as
                // cancelling the connection-error dialog.
                NavUtils.navigateUpFromSameTask(this);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void setProgressON() {
        setSupportProgressBarIndeterminateVisibility(true);
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.list_loading);
    }

    @Override
    public void setProgressOFF() {
        setSupportProgressBarIndeterminateVisibility(false);
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.esami_list_empty);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state
        outState.putParcelable(SAVED_STATE_LIBRETTO, mLibretto);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Read the state
        mLibretto = savedInstanceState.getParcelable(SAVED_STATE_LIBRETTO);
        // The footer needs the average and credits, so it is filled only for a real libretto;
        // setList handles null by just clearing.
        if (mLibretto != null)
            setFooter();
        setList(mLibretto);
    }

    /**
     * The parameter shadows the field of the same name, so inside this method the name refers to
     * the value passed in.
     */
    private void setList(LibrettoPOJO mLibretto) {
        // Clearing first keeps repeated calls, such as a retry after a restore, from duplicating
        // rows.
        mListAdapter.clear();
        if (mLibretto != null) {
            // aggiungo l'header
            View convertView = mInflater.inflate(R.layout.libretto_item_list_header, null);
            ((TextView) convertView.findViewById(R.id.textLivello)).setText(mLibretto.getDesc_tipo_corso());
            ((TextView) convertView.findViewById(R.id.textNomeCds)).setText(mLibretto.getNome_cdl());
            // The message strip is shown only when the libretto carries a message and hidden
            // otherwise.
            if (mLibretto.getMessaggio() != null) {
                ((TextView) convertView.findViewById(R.id.textItemPianoMsg)).setText(mLibretto.getMessaggio());
                convertView.findViewById(R.id.layoutItemPianoMsg).setVisibility(View.VISIBLE);
            } else
                convertView.findViewById(R.id.layoutItemPianoMsg).setVisibility(View.GONE);

            mListAdapter.setHeader(convertView);

            // A separator is added each time the row's year differs, ignoring case, from the
            // previous one, so rows must already be sorted for years to stay contiguous: years
            // 2012, 2012, 2013 give separator 2012, two rows, separator 2013, one row.
            String anno = "";
            for (RighePianoPOJO riga : mLibretto.getCollInsegnamenti()) {
                if (!anno.equalsIgnoreCase(riga.getAa_freq())) {
                    anno = riga.getAa_freq();
                    mListAdapter.addSeparatorItem(anno);
                }
                mListAdapter.addItem(riga);
            }
        }
    }

    private void setFooter() {
        TextView view = (TextView) findViewById(R.id.mediaPiano);

        // The label text and the formatted value are joined with one space.
        view.setText(getText(R.string.righe_piano_media) + " " + ViewUtility.getString(mLibretto.getMedia()));

        view = (TextView) findViewById(R.id.cfu_totPiano);

        view.setText(getText(R.string.righe_piano_cfu) + " " + ViewUtility.getString(mLibretto.getCfu_superati()));
    }


    private void bindViews() {

        ListView mListView = (ListView) findViewById(android.R.id.list);

        // The adapter builds each row from libretto_item_list through LibrettoViewHolder.
        mListAdapter = new ArrayWithSeparatorAdapter<RighePianoPOJO>(this, LibrettoViewHolder.class, R.layout.libretto_item_list, true);

        mListView.setAdapter(mListAdapter);

        mListView.setEmptyView(findViewById(android.R.id.empty));

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(parent.getContext(), EsameDettaglioActivity.class);
                intent.putExtra(BUNDLE_EXTRA_RIGA_PIANO, getEsame(position));
                // The academic year sent is aa_val, falling back to aa_pre when aa_val is null.
                intent.putExtra(BUNDLE_EXTRA_PIANO_AA_VAL, mLibretto.getAa_val() == null ? mLibretto.getAa_pre() : mLibretto.getAa_val());
                startActivity(intent);
            }
        });
    }

    private void callLibrettoListWS() {
        mListAdapter.clear();
        // While the request runs, the cleared list makes the empty view show the loading text.
        setProgressON();

        Request r = WelletorRequestFactory.getLibrettoListRequest(MatricolaPreferita.getMatricola(this));

        mRequestManager.execute(r, this);
        // A retry re-adds the request only if it is not already tracked, so it appears once;
        // onRequestFinished ignores untracked requests.
        if (!mRequestList.contains(r))
            mRequestList.add(r);

    }

    public RighePianoPOJO getEsame(int position) {
        // The adapter returns Object items, so the cast assumes the position holds an exam row.
        return (RighePianoPOJO) mListAdapter.getItem(position);
    }

    /**
     * Caches the views of one exam row and fills them from a RighePianoPOJO.
     */
    public class LibrettoViewHolder extends ViewHolder<RighePianoPOJO> {

        // View Elements
        private final TextView mTextItemPianoVoto;
        private final TextView mTextItemPianoSem;
        private final TextView mTextItemPianoInsegn;
        private final TextView mTextItemPianoData;
        private final TextView mTextItemPianoPosiz;
        private final TextView mTextItemPianoStatoEsame;
        private final ImageView mImgItemPianoStato;

        public LibrettoViewHolder(View view) {
            super(view);

            this.mImgItemPianoStato = (ImageView) view.findViewById(R.id.imgItemPianoStato);
            this.mTextItemPianoStatoEsame = (TextView) view.findViewById(R.id.textItemPianoStatoEsame);
            this.mTextItemPianoVoto = (TextView) view.findViewById(R.id.textItemPianoVoto);
            this.mTextItemPianoSem = (TextView) view.findViewById(R.id.textItemPianoSem);
            this.mTextItemPianoInsegn = (TextView) view.findViewById(R.id.textItemPianoInsegn);
            this.mTextItemPianoData = (TextView) view.findViewById(R.id.textItemPianoData);
            this.mTextItemPianoPosiz = (TextView) view.findViewById(R.id.textItemPianoPosizione);
            // The icon TextView draws glyphs from the app's icon font, so it gets that typeface
            // once per holder.
            TextView mIcon = (TextView) view.findViewById(android.R.id.icon);
            mIcon.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());
        }

        @Override
        public void populateViews(RighePianoPOJO esame) {
            mTextItemPianoStatoEsame.setText(esame.getDesc_stato_esame());

            // Status colour: green when the exam state is S or C in any case, otherwise blue when
            // a verbal evaluation id is present, otherwise red.
            if ("S".equalsIgnoreCase(esame.getStato_esame()) || "C".equalsIgnoreCase(esame.getStato_esame()))
                mImgItemPianoStato.setBackgroundResource(R.color.pl_holo_green_dark);
            else {
                if (esame.getVerb_id_valutazione() != null)
                    mImgItemPianoStato.setBackgroundResource(R.color.pl_holo_blue_dark);
                else
                    mImgItemPianoStato.setBackgroundResource(R.color.pl_holo_red_dark);
            }

            mTextItemPianoVoto.setText(esame.getVoto_esame());

            mTextItemPianoPosiz.setText(esame.getPosins_desc());
            mTextItemPianoSem.setText(esame.getDesc_erogazione());
            mTextItemPianoInsegn.setText(esame.getN_insegn());
            // The exam date is formatted by ViewUtility with the row's context.
            mTextItemPianoData.setText(ViewUtility.getDate(view.getContext(), esame.getData_esame()));
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Only requests started by this activity are handled, and each is removed so a repeated
        // callback is ignored.
        if (mRequestList.contains(request)) {

            setProgressOFF();
            mRequestList.remove(request);

            // The result list is read under this extra key and must be non-null, since isEmpty is
            // called on it.
            ArrayList<LibrettoPOJO> librettoList = resultData.getParcelableArrayList("it.welletor.polimimobile.extra.libretto");

            if (!librettoList.isEmpty()) {
                // we have only one
                mLibretto = librettoList.get(0);
                // Sorting by the rows' natural order puts same-year rows next to each other, which
                // the grouping in setList relies on.
                Collections.sort(mLibretto.getCollInsegnamenti());
                setFooter();
            } else
                mLibretto = null;

            setList(mLibretto);
        }
    }

    @Override
    public void connectionErrorDialogCancel(Request request) {
        // Cancelling the error dialog leaves the screen instead of showing an empty list.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void connectionErrorDialogRetry(Request request) {
        // Retry reissues the request for the current preferred student number.
        callLibrettoListWS();
    }


}
