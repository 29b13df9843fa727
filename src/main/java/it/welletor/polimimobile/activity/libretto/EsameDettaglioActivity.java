/*
 * Displays the detail of one LibrettoPOJO.RighePianoPOJO row in a tabbed screen. The activity
 * takes the row and an AA value from its Intent or from saved state, and asks the web service for
 * a RigaPianoDettPOJO through the DataDroid request manager. When the result arrives,
 * SectionsPagerAdapter rebuilds its fragment list and the action-bar tabs, adding the appelli,
 * orario and sospeso tabs only when the loaded detail and the row call for them. Each tab fragment
 * reads both objects back from the host activity through its getters, so it keeps no copy and only
 * works inside this activity. Tabs and pager pages follow each other in both directions through
 * the TabListener callbacks and a page-change listener.
 */
package it.welletor.polimimobile.activity.libretto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.activity.aule.AuleDettaglioActivity;
import it.welletor.polimimobile.activity.aule.AuleListActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.AulaPOJO;
import it.welletor.polimimobile.data.model.LibrettoPOJO;
import it.welletor.polimimobile.data.model.RigaPianoDettPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.MatricolaPreferita;
import it.welletor.polimimobile.utils.ViewUtility;
import it.welletor.polimimobile.utils.adapter.AbsTabFragment;
import it.welletor.polimimobile.utils.adapter.AbsTabFragmentPagerAdapter;
import it.welletor.polimimobile.utils.adapter.ArrayWithSeparatorAdapter;
import it.welletor.polimimobile.utils.adapter.GenericArrayAdapter;
import it.welletor.polimimobile.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EsameDettaglioActivity extends DataDroidFragmentActivity
        implements ActionBar.TabListener {

    /**
     * Row from the "rigaPiano" extra or from saved state; it is assigned only in onCreate, and
     * every tab fragment reads it through getRighePianoPOJO.
     */
    private LibrettoPOJO.RighePianoPOJO mRighePianoPOJO;
    /**
     * AA value sent with the detail request, read from the "pianoAAVal" extra or from saved state.
     */
    private String mAA_val;
    /**
     * Detail loaded from the web service; it stays null until onRequestFinished gets a non-empty
     * list, and while it is null only the info tab exists.
     */
    private RigaPianoDettPOJO mDettRigaPianoPOJO;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Bundle keys used by onSaveInstanceState; onCreate takes the restore branch when the
     * SAVED_STATE_RIGA_PIANO_DETT key is present.
     */
    private static final String SAVED_STATE_RIGA_PIANO = "savedStateRigaPiano";
    private static final String SAVED_STATE_PIANO_AA_VAL = "savedStatePianoAAVal";
    private static final String SAVED_STATE_RIGA_PIANO_DETT = "savedStateRigaPianoDett";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // long overload: handled by ActionBarSherlock
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.tabs_container);
        setProgressOFF();
        // The action bar is put in tab navigation mode here, before updateTabs below fills it with
        // tabs.
        setupActionBar();
        // On recreation the three values come back from the bundle and no new web-service call is
        // made.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_RIGA_PIANO_DETT)) {
            mRighePianoPOJO = savedInstanceState.getParcelable(SAVED_STATE_RIGA_PIANO);
            mAA_val = savedInstanceState.getString(SAVED_STATE_PIANO_AA_VAL);
            mDettRigaPianoPOJO = savedInstanceState.getParcelable(SAVED_STATE_RIGA_PIANO_DETT);
        } else {
            // On a fresh start the inputs come from the Intent, and the detail request starts
            // right away.
            mRighePianoPOJO = getIntent().getParcelableExtra("rigaPiano");
            mAA_val = getIntent().getStringExtra("pianoAAVal");
            callDettaglioRigaPianoWS();
        }
        // Both branches above must have set mRighePianoPOJO before this line, because the title
        // and the request both read its C_insegn value.
        setTitle(mRighePianoPOJO.getC_insegn());
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Builds the first tab set before the adapter is attached; on a fresh start the detail is
        // still null, so only the info tab shows until the request returns.
        mSectionsPagerAdapter.updateTabs(this);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Selects the matching action-bar tab when the user swipes; onTabSelected does the
        // reverse, so both stay on the same index.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled; only the default branch asks the superclass whether it consumed the
        // item.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this one rather than just finishing,
                // and reports the event as handled.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves both inputs and the detail, which may still be null, so a recreated activity can
        // rebuild its tabs without calling the web service again.
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_STATE_RIGA_PIANO, mRighePianoPOJO);
        outState.putString(SAVED_STATE_PIANO_AA_VAL, mAA_val);
        outState.putParcelable(SAVED_STATE_RIGA_PIANO_DETT, mDettRigaPianoPOJO);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Skips finished requests that callDettaglioRigaPianoWS did not record in mRequestList, so
        // only this screen's detail request is handled here.
        if (mRequestList.contains(request)) {
            setProgressOFF();
            mRequestList.remove(request);
            // The detail comes back as a list under this extra key, and only its first element is
            // used.
            ArrayList<RigaPianoDettPOJO> list = resultData
                    .getParcelableArrayList("it.welletor.polimimobile.extra.dettRigaPiano");
            // A null or empty list leaves mDettRigaPianoPOJO and the tabs as they were, so if
            // nothing was loaded before, the screen keeps only the info tab.
            if (list != null && list.size() > 0) {
                mDettRigaPianoPOJO = list.get(0);
                // Rebuilds the tabs now that the detail exists; for example, a detail with two
                // appelli and no orario, on a row that is not sospeso and has no
                // verb_id_valutazione, gives the tabs info and iae.
                mSectionsPagerAdapter.updateTabs(this);
            }
        }
    }

    /**
     * Read by the tab fragments through their host activity; returns null until the detail has
     * loaded.
     */
    public RigaPianoDettPOJO getDettRigaPianoPOJO() {
        return mDettRigaPianoPOJO;
    }

    public LibrettoPOJO.RighePianoPOJO getRighePianoPOJO() {
        return mRighePianoPOJO;
    }

    @Override
    public void connectionErrorDialogCancel(Request request) {
    }

    @Override
    public void connectionErrorDialogRetry(Request request) {
        // Retry sends the same request again, built from the current mAA_val and row.
        callDettaglioRigaPianoWS();
    }

    /**
     * Turns on progress, builds the detail request from MatricolaPreferita.getMatricola, mAA_val
     * and the row's C_insegn, runs it with this activity as listener, and records it so
     * onRequestFinished accepts the result.
     */
    private void callDettaglioRigaPianoWS() {
        setProgressON();
        Request request = WelletorRequestFactory.getRigaPianoDettRequest(MatricolaPreferita
                        .getMatricola(this),
                mAA_val,
                mRighePianoPOJO.getC_insegn());
        mRequestManager.execute(request, this);
        // The contains check keeps a request that is sent again from being listed twice.
        if (!mRequestList.contains(request)) {
            mRequestList.add(request);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Moves the pager to the tapped tab; positions match because updateTabs adds one tab per
        // fragment, in list order.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Pager adapter whose fragment list is replaced by updateTabs. The same method also rebuilds
     * the action-bar tabs, so tab i and page i refer to the same fragment after each call.
     */
    public class SectionsPagerAdapter extends AbsTabFragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public void updateTabs(ActionBar.TabListener listener) {
            // Reads the current state from the activity on each call, so calling it again after
            // the detail loads picks up the new data.
            LibrettoPOJO.RighePianoPOJO righePianoPOJO = EsameDettaglioActivity.this.getRighePianoPOJO();
            RigaPianoDettPOJO dettPOJO = EsameDettaglioActivity.this.getDettRigaPianoPOJO();
            // Each call replaces the list with new fragment instances; the info tab is always
            // first.
            tabs = new ArrayList<>();
            tabs.add(RigaInfoSectionFragment.newInstance(RigaInfoSectionFragment.class,
                    EsameDettaglioActivity.this.getString(R.string.title_rigadett_info), 0));
            // The optional tabs depend on the detail, so none is added while it is null, including
            // the sospeso tab, even though its own condition reads only the row.
            if (dettPOJO != null) {
                if (dettPOJO.getCollIscrAppelli().size() > 0) {
                    tabs.add(RigaIaeSectionFragment.newInstance(RigaIaeSectionFragment.class,
                            EsameDettaglioActivity.this.getString(R.string.title_rigadett_iae), 0));
                }
                if (dettPOJO.getCollOrario().size() > 0) {
                    tabs.add(RigaOrarioSectionFragment.newInstance(RigaOrarioSectionFragment.class,
                            EsameDettaglioActivity.this.getString(R.string.title_rigadett_orario), 0));
                }
                // The sospeso tab appears for a sospeso row or for one that has a
                // verb_id_valutazione, whatever the detail contains.
                if (righePianoPOJO.isSospeso() || righePianoPOJO
                        .getVerb_id_valutazione() != null) {
                    tabs.add(RigaSospesoSectionFragment.newInstance(
                            RigaSospesoSectionFragment.class,
                            EsameDettaglioActivity.this.getString(R.string.title_rigadett_sospeso),
                            0));
                }
            }
            // Clears the action-bar tabs and adds back one per fragment, with that fragment's
            // title, icon and the given listener.
            getSupportActionBar().removeAllTabs();
            for (int i = 0; i < getCount(); i++) {
                getSupportActionBar().addTab(
                        EsameDettaglioActivity.this.getSupportActionBar().newTab()
                                .setText(getPageTitle(i))
                                .setTabListener(listener)
                                .setIcon(getPageIcon(i)));

            }
            // Makes the ViewPager call getItemPosition for every existing page, which removes the
            // pages of the replaced list.
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments from an earlier tabs list are not in the new one, so they get
            // POSITION_NONE and their pages are rebuilt; fragments still in the list keep their
            // index.
            int position = tabs.indexOf(object);
            if (position < 0) position = POSITION_NONE;
            return position;
        }

    }


    /**
     * Info tab, present in every tab set: a header with row and detail fields, followed by either
     * the ModuloPOJO list or the DocentePOJO names of the detail.
     */
    public static class RigaInfoSectionFragment extends AbsTabFragment {

        protected void setInsegnName(View rootView) {
            TextView textNomeInsegn = (TextView) rootView.findViewById(R.id.textNomeInsegn);
            textNomeInsegn.setText(getRighePianoPOJO().getN_insegn());
        }

        /**
         * Casts the host activity, so this works only while the fragment is attached to an
         * EsameDettaglioActivity.
         */
        protected LibrettoPOJO.RighePianoPOJO getRighePianoPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getRighePianoPOJO();
        }

        protected RigaPianoDettPOJO getRigaPianoDettPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getDettRigaPianoPOJO();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.riga_piano_dett_lista_tab, container, false);
            setInsegnName(rootView);

            // The adapter type follows the data. Detail with modules gets a ModuloPOJO adapter;
            // otherwise it is a String adapter for docente names, also used while the detail is
            // null, and then no items are added.
            ArrayWithSeparatorAdapter mAdapter=null;
            if (getRigaPianoDettPOJO() != null && getRigaPianoDettPOJO().getCollInsegnModulo().size() > 0) {
                mAdapter = new ArrayWithSeparatorAdapter<RigaPianoDettPOJO.ModuloPOJO>(
                        getActivity(), ModuloViewHolder.class, R.layout.riga_piano_dett_ins_item_modulo, true);
            } else {
                mAdapter = new ArrayWithSeparatorAdapter<String>(
                        getActivity(), DocenteViewHolder.class, R.layout.riga_piano_dett_ins_item_docente, true);
            }
            mAdapter.setItemEnabled(false);
            // The header goes onto the adapter before any item, so it holds the row fields even
            // when the list below is empty.
            mAdapter.setHeader(getHeaderView(inflater));


            // info

            if (getRigaPianoDettPOJO() != null && getRigaPianoDettPOJO().getCollInsegnModulo()
                    .size() > 0) {
                // Modules take priority: when there are any, the docente list is not shown at all.
                mAdapter.addSeparatorItem(getString(R.string.esami_dett_moduli));
                for (RigaPianoDettPOJO.ModuloPOJO modulo : getRigaPianoDettPOJO().getCollInsegnModulo()) {
                    mAdapter.addItem(modulo);
                }
            } else if (getRigaPianoDettPOJO() != null && getRigaPianoDettPOJO().getCollDocenti().size() > 0) {
                // The separator label is plural when more than one docente is listed: two docenti
                // give esami_dett_docenti, and one gives esami_dett_docente.
                mAdapter.addSeparatorItem(getString(getRigaPianoDettPOJO().getCollDocenti()
                            .size() > 1
                            ? R.string.esami_dett_docenti : R.string.esami_dett_docente));
                    for (RigaPianoDettPOJO.DocentePOJO docente : getRigaPianoDettPOJO().getCollDocenti()) {
                        mAdapter.addItem(docente.getN_docente());
                }
            }

            ListView listView = (ListView) rootView.findViewById(R.id.lista);
            listView.setAdapter(mAdapter);

            return rootView;
        }

        private View getHeaderView(LayoutInflater inflater) {
            // Inflated without a parent because the view is handed to the adapter as its header,
            // not added to a layout here.
            View header = inflater.inflate(R.layout.riga_piano_dett_ins_header, null);

            TextView textCinsegn = (TextView) header.findViewById(R.id.textCodiceInsegn);
            textCinsegn.setText(getRighePianoPOJO().getC_insegn());

            TextView textCFU = (TextView) header.findViewById(R.id.textCFU);
            textCFU.setText(getRighePianoPOJO().getCfu_insegn());

            // Programma and semester come from the detail, so they are filled only after it loads,
            // and a missing programma shows "--".
            if (getRigaPianoDettPOJO() != null) {
                TextView textProgrammaSintetico = (TextView) header
                        .findViewById(R.id.textProgrammaSintetico);
                textProgrammaSintetico.setText(
                        getRigaPianoDettPOJO().getProgramma_m() == null ? "--" : getRigaPianoDettPOJO()
                                .getProgramma_m());

                TextView textSem = (TextView) header.findViewById(R.id.textSemestre);
                textSem.setText(getRigaPianoDettPOJO().getSem_m());
            }

            return header;
        }

        // info holder
        public class DocenteViewHolder extends ViewHolder<String> {

            private final TextView mTextDocente;

            public DocenteViewHolder(View view) {
                super(view);

                mTextDocente = (TextView) view.findViewById(R.id.textDocente);

            }

            @Override
            public void populateViews(String docente) {
                mTextDocente.setText(docente);
            }

        }

        /**
         * Row for one module: name, docente, CFU and an optional programma text, which the user
         * can expand by tapping the row when it is cut off.
         */
        public class ModuloViewHolder extends ViewHolder<RigaPianoDettPOJO.ModuloPOJO> {

            private final TextView mTextModulo;
            private final TextView mTextDocente;
            private final TextView mTextCfu;
            private final TextView mTextPrgTitle;
            final TextView mTextPrg;
            final TextView mTextMore;

            public ModuloViewHolder(View view) {
                super(view);
                mTextModulo = (TextView) view.findViewById(R.id.textModulo);
                mTextDocente = (TextView) view.findViewById(R.id.textDocente);
                mTextCfu = (TextView) view.findViewById(R.id.textCFU);
                mTextPrgTitle = (TextView) view.findViewById(R.id.textPrgTitle);
                mTextPrg = (TextView) view.findViewById(R.id.textPrg);
                mTextMore = (TextView) view.findViewById(R.id.textMostraTutto);
                // The "more" label starts hidden; populateViews shows it only after the text has
                // been measured.
                mTextMore.setVisibility(View.GONE);
                // Tapping the row removes the line limit on the programma and hides the label, so
                // the full text shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextPrg.setMaxLines(Integer.MAX_VALUE);
                        mTextMore.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void populateViews(RigaPianoDettPOJO.ModuloPOJO modulo) {
                mTextDocente.setText(modulo.getN_docente());
                mTextModulo.setText(modulo.getN_insegn_d());
                mTextCfu.setText(modulo.getCfu_d());

                // Without a programma, the title, the text and the label are all hidden.
                if (modulo.getProgramma_d() == null) {
                    mTextPrgTitle.setVisibility(View.GONE);
                    mTextPrg.setVisibility(View.GONE);
                    mTextMore.setVisibility(View.GONE);
                    mTextPrg.post(null);
                } else {
                    mTextPrgTitle.setVisibility(View.VISIBLE);

                    mTextPrg.setVisibility(View.VISIBLE);
                    mTextPrg.setText(modulo.getProgramma_d());
                    // Whether the text is ellipsized is known only after layout, so the check runs
                    // in a posted Runnable instead of right after setText.
                    mTextPrg.post(new Runnable() {
                        @Override
                        public void run() {
                            mTextMore.setVisibility(
                                    ViewUtility.isEllipsized(mTextPrg) ? View.VISIBLE : View.GONE);
                        }
                    });
                }

            }

        }

    }

    @SuppressLint("UseSparseArrays")
	public static class RigaIaeSectionFragment extends AbsTabFragment {

        /**
         * Row types for GenericArrayAdapter; each key picks the enabled state, ViewHolder class
         * and layout from the three maps built in onCreateView.
         */
        private static final int TYPE_TIPO_APPELLO = 0;
        private static final int TYPE_APPELLO = 1;
        private static final int TYPE_TESTO = 2;
        private static final int TYPE_AULA = 3;

        /**
         * Kept in a field so the click listener can fetch the clicked item by position.
         */
        GenericArrayAdapter mAdapter;

        protected void setInsegnName(View rootView) {
            TextView textNomeInsegn = (TextView) rootView.findViewById(R.id.textNomeInsegn);
            textNomeInsegn.setText(getRighePianoPOJO().getN_insegn());
        }

        protected LibrettoPOJO.RighePianoPOJO getRighePianoPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getRighePianoPOJO();
        }

        protected RigaPianoDettPOJO getRigaPianoDettPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getDettRigaPianoPOJO();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.riga_piano_dett_lista_tab, container, false);
            setInsegnName(rootView);

            // Creates the adapter
            Map<Integer, Boolean> mapTipiEnabled = new HashMap<Integer, Boolean>();
            // Only TYPE_AULA rows are enabled, so only they are clickable, and the click listener
            // can cast every clicked item to AulaPOJO.
            mapTipiEnabled.put(TYPE_TIPO_APPELLO, false);
            mapTipiEnabled.put(TYPE_APPELLO, false);
            mapTipiEnabled.put(TYPE_TESTO, false);
            mapTipiEnabled.put(TYPE_AULA, true);

            Map<Integer, Class<? extends ViewHolder>> mapTipiViewHolderClass = new HashMap<Integer, Class<? extends ViewHolder>>();
            mapTipiViewHolderClass.put(TYPE_TIPO_APPELLO, ArrayWithSeparatorAdapter.SeparatorViewHolder.class);
            mapTipiViewHolderClass.put(TYPE_APPELLO, AppelloViewHolder.class);
            mapTipiViewHolderClass.put(TYPE_TESTO, TestoViewHolder.class);
            // Aula rows reuse the ViewHolder from AuleListActivity, with the layout mapped below
            // for TYPE_AULA.
            mapTipiViewHolderClass.put(TYPE_AULA, AuleListActivity.AulaViewHolder.class);

            Map<Integer, Integer> mapTipiViewId = new HashMap<Integer, Integer>();
            mapTipiViewId.put(TYPE_TIPO_APPELLO, R.layout.separator_item_list);
            mapTipiViewId.put(TYPE_APPELLO, R.layout.riga_piano_dett_iae_item_appello);
            mapTipiViewId.put(TYPE_TESTO, android.R.layout.simple_list_item_1);
            mapTipiViewId.put(TYPE_AULA, R.layout.simple_list_item2);

            mAdapter = new GenericArrayAdapter(getActivity(), mapTipiEnabled,
                    mapTipiViewHolderClass, mapTipiViewId);

            // Builds a flat list for each appello: a separator with the appello type, the appello
            // row, an optional testo row, then one row per aula. For example, an appello with
            // testo and two aule adds five rows. The detail is used without a null check, and
            // updateTabs adds this tab only when it is loaded and has at least one appello.
            for (RigaPianoDettPOJO.IscrAppelliPOJO appello : getRigaPianoDettPOJO()
                    .getCollIscrAppelli()) {
                mAdapter.addItem(TYPE_TIPO_APPELLO, appello.getDesc_tipo_appello());
                mAdapter.addItem(TYPE_APPELLO, appello);
                if (appello.getTesto_aula() != null) {
                    mAdapter.addItem(TYPE_TESTO, appello.getTesto_aula());
                }
                for (AulaPOJO aula : appello.getCollAule()) {
                    mAdapter.addItem(TYPE_AULA, aula);
                }
            }

            ListView listView = (ListView) rootView.findViewById(R.id.lista);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // only the classroom rows are enabled
                    Intent intent = new Intent(parent.getContext(), AuleDettaglioActivity.class);
                    intent.putExtra("AulaSelezionata", (AulaPOJO) mAdapter.getItem(position));
                    startActivity(intent);
                }
            });

            return rootView;
        }

        // appello holder
        public class AppelloViewHolder extends ViewHolder<RigaPianoDettPOJO.IscrAppelliPOJO> {

            private final TextView textAppelloData;
            private final TextView textAppelloIscrizione;
            private final TextView textAppelloProtocollo;

            public AppelloViewHolder(View view) {
                super(view);

                textAppelloData = (TextView) view.findViewById(R.id.textAppelloData);
                textAppelloIscrizione = (TextView) view.findViewById(R.id.textAppelloIscrizione);
                textAppelloProtocollo = (TextView) view.findViewById(R.id.textAppelloProtocollo);

            }

            @Override
            public void populateViews(RigaPianoDettPOJO.IscrAppelliPOJO appello) {

                // Joins a label, the formatted appello date, a second label and the hour string,
                // separated by single spaces.
                textAppelloData.setText(view.getContext().getString(
                        R.string.esami_dett_iae_giorno)
                        + " "
                        + ViewUtility.getDate(view.getContext(), appello.getD_appello())
                        + " "
                        + view.getContext().getString(R.string.esami_dett_iae_ore)
                        + " " + appello.getH_appello());
                // Same pattern for the registration: label, formatted D_iscriz date, label, then
                // H_iscriz.
                textAppelloIscrizione.setText(
                        view.getContext().getString(R.string.esami_dett_iae_iscritto_il)
                        + " " + ViewUtility.getDate(view.getContext(),
                        appello.getD_iscriz())
                        + " " + (view.getContext().getString(R.string.esami_dett_iae_iscritto_alle))
                        + " " + appello.getH_iscriz());
                textAppelloProtocollo.setText("Protocollo nr. " + appello.getN_protocollo());

            }

        }

        // testo holder

        public class TestoViewHolder extends ViewHolder<String> {

            private final TextView mTextMessaggio;


            public TestoViewHolder(View view) {
                super(view);

                // android.R.id.text1 is the TextView of simple_list_item_1, the layout mapped to
                // TYPE_TESTO.
                mTextMessaggio = (TextView) view.findViewById(android.R.id.text1);

            }

            @Override
            public void populateViews(String messaggio) {

                mTextMessaggio.setText(messaggio);
            }

        }

    }

    @SuppressLint("UseSparseArrays")
    public static class RigaOrarioSectionFragment extends AbsTabFragment {

        /**
         * Row types for the orario list: day separators and one row per OrarioPOJO.
         */
        private static final int TYPE_GIORNO = 0;
        private static final int TYPE_OCCUPAZIONE = 1;

        GenericArrayAdapter mAdapter;

        protected void setInsegnName(View rootView) {
            TextView textNomeInsegn = (TextView) rootView.findViewById(R.id.textNomeInsegn);
            textNomeInsegn.setText(getRighePianoPOJO().getN_insegn());
        }

        protected LibrettoPOJO.RighePianoPOJO getRighePianoPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getRighePianoPOJO();
        }

        protected RigaPianoDettPOJO getRigaPianoDettPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getDettRigaPianoPOJO();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.riga_piano_dett_lista_tab, container, false);
            setInsegnName(rootView);

            // Creates the adapter
            Map<Integer, Boolean> mapTipiEnabled = new HashMap<Integer, Boolean>();
            mapTipiEnabled.put(TYPE_GIORNO, false);
            // Only TYPE_OCCUPAZIONE rows are enabled, so day separators ignore clicks.
            mapTipiEnabled.put(TYPE_OCCUPAZIONE, true);

            Map<Integer, Class<? extends ViewHolder>> mapTipiViewHolderClass = new HashMap<Integer, Class<? extends ViewHolder>>();
            mapTipiViewHolderClass.put(TYPE_GIORNO, ArrayWithSeparatorAdapter.SeparatorViewHolder.class);
            mapTipiViewHolderClass.put(TYPE_OCCUPAZIONE, OccupazioneViewHolder.class);

            Map<Integer, Integer> mapTipiViewId = new HashMap<Integer, Integer>();
            mapTipiViewId.put(TYPE_GIORNO, R.layout.separator_item_list);
            mapTipiViewId.put(TYPE_OCCUPAZIONE, R.layout.riga_piano_dett_orario_item);

            mAdapter = new GenericArrayAdapter(getActivity(), mapTipiEnabled,
                    mapTipiViewHolderClass, mapTipiViewId);

            // Holds the giorno_num of the previous entry, so the loop can tell when the day
            // changes.
            String giorno = "";

            // a day separator precedes each new day
            for (RigaPianoDettPOJO.OrarioPOJO orario : getRigaPianoDettPOJO().getCollOrario()) {
                // A separator with the day name is added whenever giorno_num differs from the
                // previous entry, ignoring case. For example, day numbers 1, 1, 2 give separator,
                // row, row, separator, row. Like the appelli tab, this reads the detail without a
                // null check, relying on updateTabs to add the tab only when orario entries exist.
                if (!orario.getGiorno_num().equalsIgnoreCase(giorno)) {
                    mAdapter.addItem(TYPE_GIORNO, orario.getGiorno());
                    giorno = orario.getGiorno_num();
                }
                mAdapter.addItem(TYPE_OCCUPAZIONE, orario);
            }

            ListView listView = (ListView) rootView.findViewById(R.id.lista);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks reach only OrarioPOJO rows because separators are disabled, so the
                    // cast holds, and a row without an aula does nothing.
                    AulaPOJO aula = ((RigaPianoDettPOJO.OrarioPOJO) mAdapter.getItem(position)).getAula();
                    if (aula != null) {
                        Intent intent = new Intent(parent.getContext(), AuleDettaglioActivity.class);
                        intent.putExtra("AulaSelezionata", aula);
                        startActivity(intent);
                    }
                }
            });

            return rootView;
        }

        // occupazione holder

        public class OccupazioneViewHolder extends ViewHolder<RigaPianoDettPOJO.OrarioPOJO> {

            private final LinearLayout layoutOrarioInfoAula;
            private final TextView textOrarioInsegn;
            private final TextView textOrarioPerodo;
            private final TextView textOrarioTipo;
            private final TextView textOrarioOra;
            private final TextView textOrarioAula;
            private final TextView textOrarioAulaDove;

            public OccupazioneViewHolder(View view) {
                super(view);

                layoutOrarioInfoAula = (LinearLayout) view.findViewById(R.id.layoutOrarioInfoAula);
                textOrarioInsegn = (TextView) view.findViewById(R.id.textOrarioInsegn);
                textOrarioPerodo = (TextView) view.findViewById(R.id.textOrarioPerodo);
                textOrarioTipo = (TextView) view.findViewById(R.id.textOrarioTipo);
                textOrarioOra = (TextView) view.findViewById(R.id.textOrarioOra);
                textOrarioAula = (TextView) view.findViewById(R.id.textOrarioAula);
                textOrarioAulaDove = (TextView) view.findViewById(R.id.textOrarioAulaDove);
                // The icon TextView takes its typeface from the WelletorApp instance; it is set
                // once here, not on every populateViews.
                TextView mIcon = (TextView) view.findViewById(android.R.id.icon);
                mIcon.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());

            }

            @Override
            public void populateViews(RigaPianoDettPOJO.OrarioPOJO orario) {

                textOrarioInsegn.setText(orario.getN_insegn());

                // The lesson period line shows only when a start date exists, as label, start
                // date, " - ", end date.
                if (orario.getStart_date() != null) {
                    textOrarioPerodo.setVisibility(View.VISIBLE);
                    textOrarioPerodo.setText(view.getContext().getString(
                            R.string.esami_dett_orario_periodo_lezioni)
                            + " "
                            + (ViewUtility.getDate(view.getContext(), orario.getStart_date()))
                            + " - " + ViewUtility
                            .getDate(view.getContext(), orario.getEnd_date()));
                } else {
                    textOrarioPerodo.setVisibility(View.GONE);
                }

                textOrarioTipo.setText(orario.getForma_did());
                // The occupied hours show as dalle and alle joined by " - ".
                textOrarioOra.setText((orario.getOccup_dalle() + " - " + orario.getOccup_alle()));

                // The whole aula block is hidden for entries without an aula, matching the click
                // listener, which opens nothing for them.
                if (orario.getAula() != null) {
                    layoutOrarioInfoAula.setVisibility(View.VISIBLE);
                    textOrarioAula.setText(orario.getAula().getSigla());
                    textOrarioAulaDove.setText(orario.getAula().getDove());
                } else {
                    layoutOrarioInfoAula.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Tab for a row that is sospeso or has a verb_id_valutazione. The title and text show either
     * the sospeso messages or the state description, followed by the voto.
     */
    public static class RigaSospesoSectionFragment extends AbsTabFragment {

        protected void setInsegnName(View rootView) {
            TextView textNomeInsegn = (TextView) rootView.findViewById(R.id.textNomeInsegn);
            textNomeInsegn.setText(getRighePianoPOJO().getN_insegn());
        }

        protected LibrettoPOJO.RighePianoPOJO getRighePianoPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getRighePianoPOJO();
        }

        protected RigaPianoDettPOJO getRigaPianoDettPOJO() {
            return ((EsameDettaglioActivity) getActivity()).getDettRigaPianoPOJO();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.riga_piano_dett_sosp, container, false);
            setInsegnName(rootView);
            TextView textMotivoSospTitle = (TextView) rootView.findViewById(R.id.textMotivoSospTitle);
            // A sospeso row shows its verbale messages under the sospeso title; any other row
            // shows Desc_stato_esame under the state title.
            if (getRighePianoPOJO().isSospeso()) {
                textMotivoSospTitle.setText(R.string.esami_dett_motivo_sosp);
                String msg = "";
                // Joins the messages with a newline between them but none after the last: "a" and
                // "b" give "a\nb", and an empty collection leaves an empty string.
                Iterator<String> iterator = getRighePianoPOJO().getCollVerbMessaggio().iterator();
                while (iterator.hasNext()) {
                    String m = iterator.next();
                    msg += m;
                    if (iterator.hasNext()) {
                        msg += "\n";
                    }
                }
                TextView textCinsegn = (TextView) rootView.findViewById(R.id.textMotivoSosp);
                textCinsegn.setText(msg);
            } else {
                textMotivoSospTitle.setText(R.string.esami_dett_stato_verb);
                TextView textCinsegn = (TextView) rootView.findViewById(R.id.textMotivoSosp);
                textCinsegn.setText(getRighePianoPOJO().getDesc_stato_esame());
            }

            TextView textEsitoVal = (TextView) rootView.findViewById(R.id.textEsitoVal);
            // The voto is shown in both branches.
            textEsitoVal.setText(getRighePianoPOJO().getVoto_esame());
            return rootView;
        }
    }
}
