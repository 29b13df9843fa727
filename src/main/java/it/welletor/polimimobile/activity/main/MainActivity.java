package it.welletor.polimimobile.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidSlidingFragmentActivity;
import it.welletor.polimimobile.activity.aule.CercaAuleActivity;
import it.welletor.polimimobile.activity.codasegreteria.CodaSegreteriaActivity;
import it.welletor.polimimobile.activity.geco.PrenotazioneAppuntamentoActivity;
import it.welletor.polimimobile.activity.libretto.LibrettoListActivity;
import it.welletor.polimimobile.activity.notifiche.NotificheListActivity;
import it.welletor.polimimobile.activity.rubrica.RubricaContainerActivity;
import it.welletor.polimimobile.activity.segnalazioneguasti.SegnalazioneGuastiSedeListActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.ServizioShellPOJO;
import it.welletor.polimimobile.data.model.UtenteEServiziShellSingleton;
import it.welletor.polimimobile.data.model.UtentePOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.MatricolaPreferita;
import it.welletor.polimimobile.utils.Utility;
import it.welletor.polimimobile.utils.dynamicgrid.DynamicGridView;
import it.welletor.polimimobile.utils.tooltips.ToolTip;
import it.welletor.polimimobile.utils.tooltips.ToolTipRelativeLayout;
import it.welletor.polimimobile.utils.tooltips.ToolTipView;
import it.welletor.polimimobile.utils.tooltips.exception.ViewNotFoundRuntimeException;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Home dashboard with a sliding career menu. The career list request loads the user with careers
 * and the services request loads the visible services. Only requests listed in mRequestList are
 * handled here.
 */
public class MainActivity extends DataDroidSlidingFragmentActivity implements AdapterView.OnItemClickListener, ToolTipView.OnToolTipViewClickedListener {
    
    private static final String  SAVED_STATE_UTENTE          = "savedStateUtente";
    private static final String  SAVED_STATE_SERVIZISHELL_LIST  = "savedStateServiziShellList";
    
    private static final String PREF_TOOLTIP_LOGIN = "PREF_TOOLTIP_LOGIN";
    private static final String PREF_TOOLTIP_MENU = "PREF_TOOLTIP_MENU";
    
    public DynamicGridView dashboardGridView;
    
    // ELENCO DEI SERVIZI DEL DI WELLETOR MOBILE
    private final DashboardEntry[] dashboardPublicEntries = {
            new DashboardEntry(R.drawable.main_ricerca_aule, CercaAuleActivity.class, DashboardEntry.AULE),
            new DashboardEntry(R.drawable.main_rubrica, RubricaContainerActivity.class, DashboardEntry.RUBRICA),
            new DashboardEntry(R.drawable.main_piano_studi, LibrettoListActivity.class, DashboardEntry.PIANO_DI_STUDI),
            new DashboardEntry(R.drawable.main_code_segreteria, CodaSegreteriaActivity.class, DashboardEntry.CODA_SEGRETERIA),
            new DashboardEntry(R.drawable.main_segnala_guasto, SegnalazioneGuastiSedeListActivity.class, DashboardEntry.SEGNALAZIONE_GUASTI),
            new DashboardEntry(R.drawable.main_ticket, PrenotazioneAppuntamentoActivity.class, DashboardEntry.PRENOTAZIONE_APPUNTAMENTO),
            new DashboardEntry(R.drawable.main_notifiche, NotificheListActivity.class, DashboardEntry.NOTIFICHE), };
    
    // Tooltip
    private ToolTipView myToolTipViewLogin;
    private ToolTipView myToolTipViewUser;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        setProgressOFF();
        
        // setAlpha(int) takes 0..255, so 26 gives about 10% opacity (26/255 ≈ 0.10). Only applied
        // on HONEYCOMB and older.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB) {
            ImageView img = (ImageView) findViewById(R.id.imgLogoPoli);
            img.setAlpha(26); 
        }
        
        // Gestione della GridView della Dashboard
        dashboardGridView = (DynamicGridView) findViewById(R.id.dashboardPublicGridView);
        
        // create and set the adapter
        final DashboardAdapter dashAdapter = new DashboardAdapter(this, dashboardPublicEntries, null, getResources().getInteger(
                R.integer.dash_num_cols));
        dashboardGridView.setAdapter(dashAdapter);
        dashboardGridView.setOnItemClickListener(this);
        // The order is stored when a dragged tile is dropped.
        dashboardGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                dashAdapter.salvaOrdine();
            }
        });
        
        // chiama gestione onPrepareOptionsMenu()
        // chiama getServiziShellListRequest()
        updateState(savedInstanceState);
    }

    private void callCarriereListWS() {
        // Permette di ripetere la richiesta dell'Utente
        showContent(); // chiudo il menu scorrevole se aperto

        setProgressON();
        
        // Empties the career list first, so a stale career never shows while the reload runs.
        if (mFrag.getListAdapter() != null)
            mFrag.getListAdapter().clear(); // cancella la lista delle carriere
        // Richiesta Carriere
        final Request request = WelletorRequestFactory.getCarriereListRequest();
        mRequestManager.execute(request, this);
        // The contains check keeps a single list entry when an equal request is executed again,
        // for example by onResume and updateState.
        if (!mRequestList.contains(request))
            mRequestList.add(request);
    }
    
    public void callServiziVisibiliWS(final String matricola) {
        // Permette di ripetere la richiesta dell'Utente
        showContent(); // chiudo il menu scorrevole se aperto
        setProgressON(); // segnalo il caricamento
        // Cancello i Servizi Visibili
        ((DashboardAdapter) dashboardGridView.getAdapter()).setVisibili(null);
        // Richiesta Servizi Visibili
        final Request requestSlv = WelletorRequestFactory.getServiziShellListRequest(matricola);
        mRequestManager.execute(requestSlv, this);
        if (!mRequestList.contains(requestSlv)) mRequestList.add(requestSlv);
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // memorizza le informazioni relative all'utente se richiesto
        outState.putParcelable(SAVED_STATE_UTENTE, mFrag.getUtentePOJO());

        // creazione di un ArrayList utilizzabile da parcelable
        final ArrayList<ServizioShellPOJO> serviziList = new ArrayList<ServizioShellPOJO>();
        // estrae l'array list dei servizi visibili e lo converte in un arraylist parcelable
        for (int i = 0, n = dashboardGridView.getCount(); i < n; i++) {
            // Assumes getVisibili() holds at least getCount() entries. The copy is needed because
            // putParcelableArrayList accepts only an ArrayList.
            serviziList.add(((DashboardAdapter) dashboardGridView.getAdapter()).getVisibili().get(i));
        }
        // salvataggio dei servizi visibili
        outState.putParcelableArrayList(SAVED_STATE_SERVIZISHELL_LIST, serviziList);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // recupero le informazioni all'utente se richiesto
        final UtentePOJO utente = (UtentePOJO) savedInstanceState.getParcelable(SAVED_STATE_UTENTE);
        // utente may be null when the state was saved while logged out, which leaves the career
        // list empty.
        mFrag.updateList(utente); // updateList con i parametri appena ricavati

        // recupero l'arrayList dei servizi shell visibili
        final ArrayList<ServizioShellPOJO> serviziList = savedInstanceState.getParcelableArrayList(SAVED_STATE_SERVIZISHELL_LIST);
        ((DashboardAdapter) dashboardGridView.getAdapter()).setVisibili(serviziList);
    }

    /**
     * Order matters: the token is revoked and the singleton emptied before updateState, so
     * updateState sees a logged-out user. Push is registered with a null code.
     */
    public void logout() {
        showContent();
        
        mFrag.updateList(null);
        WelletorApp.getInstance().revokeCredential();
        UtenteEServiziShellSingleton.svuota();
        WelletorApp.getInstance().registerForPush(null);
        updateState(null);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The intent comes from the adapter item at the clicked position, not from
        // dashboardPublicEntries by index.
        startActivity(((DashboardAdapter) dashboardGridView.getAdapter()).getItem(position).getIntent(this));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        // Nascondo initialmente il menu per clear_cache
        menu.findItem(R.id.action_clear_cache).setVisible(false);
        menu.findItem(R.id.action_clear_cache).setEnabled(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final com.actionbarsherlock.view.Menu menu) {

        // Items are chosen by position (1 and 2), not by id, so reordering main_menu changes which
        // item is shown or hidden.
        if (WelletorApp.getInstance().getAccessToken() == null) {
            // L U T E N T E non è loggato
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
            
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            boolean seen = sp.getBoolean(PREF_TOOLTIP_LOGIN, false);
            // Runs on every menu preparation until the preference is true. If the anchor view is
            // not found yet, the exception is swallowed and the tooltip is tried again next time.
            if (!seen) {
                try {
                    ToolTipRelativeLayout toolTipRelativeLayout = (ToolTipRelativeLayout) findViewById(R.id.toolTipLogin);
                    ToolTip toolTip = new ToolTip()
                        .withText(R.string.main_message_login)
                        .withColor(getResources().getColor(R.color.pl_holo_blue_light))
                        .withTextColor(Color.WHITE)
                        .withTypeface(Typeface.DEFAULT_BOLD)
                        .withShadow()
                        .withAnimationType(ToolTip.AnimationType.FROM_TOP);
                    // Logged out: the tooltip is anchored on action_user_menu but stored in
                    // myToolTipViewUser with the PREF_TOOLTIP_LOGIN tag.
                    myToolTipViewUser = toolTipRelativeLayout.showToolTipForViewResId(this, toolTip, R.id.action_user_menu);
                    // The tag must be the preference key String, because updateTooltipPref casts
                    // it and stores true under it.
                    myToolTipViewUser.setTag(MainActivity.PREF_TOOLTIP_LOGIN);
                    myToolTipViewUser.setOnToolTipViewClickedListener(MainActivity.this);
                }
                catch (ViewNotFoundRuntimeException ignore) { }
            }
        }
        else {
            // L U T E N T E è loggato
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
            
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            boolean seen = sp.getBoolean(PREF_TOOLTIP_MENU, false);
            if (!seen) {
                try {
                    ToolTipRelativeLayout toolTipRelativeLayout = (ToolTipRelativeLayout) findViewById(R.id.toolTipLogin);
                    ToolTip toolTip = new ToolTip()
                        .withText(R.string.main_message_menu)
                        .withColor(getResources().getColor(R.color.pl_holo_blue_light))
                        .withTextColor(Color.WHITE)
                        .withTypeface(Typeface.DEFAULT_BOLD)
                        .withShadow()
                        .withAnimationType(ToolTip.AnimationType.FROM_TOP);
                    
                    // Logged in: the tooltip is anchored on action_login_menu and stored in
                    // myToolTipViewLogin with the PREF_TOOLTIP_MENU tag.
                    myToolTipViewLogin = toolTipRelativeLayout.showToolTipForViewResId(this, toolTip, R.id.action_login_menu);
                    myToolTipViewLogin.setTag(MainActivity.PREF_TOOLTIP_MENU);
                    myToolTipViewLogin.setOnToolTipViewClickedListener(MainActivity.this);
                }
                catch (ViewNotFoundRuntimeException ignore) { }
            }
        }
        return true;
    }

    // ACTION ON MENU
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns false for unhandled ids and does not call super.
        boolean calledAction = true;
        switch (item.getItemId()) {

            // CLEAR CACHE
            case R.id.action_clear_cache:
                Utility.clearCache(this);
                break;
            // MENU LOGIN
            case R.id.action_login_menu:
                if (myToolTipViewLogin != null) {
                    // The tooltip is marked as seen before it is removed, so it does not come back
                    // on the next menu preparation.
                    updateTooltipPref(myToolTipViewLogin);
                    myToolTipViewLogin.remove();
                }
                toggle();
                break;
            case R.id.action_user_menu:
                if (myToolTipViewUser != null) {
                    updateTooltipPref(myToolTipViewUser);
                    myToolTipViewUser.remove();
                }
                toggle();
                break;
            default:
                calledAction = false;
                break;
        }
        return calledAction;
    }

    /**
     * If logged in and the careers are not loaded yet, this starts the career request instead of
     * opening the menu. The user has to toggle again once it finishes.
     */
    @Override
    public void toggle() {
        // sblocco del menu scorrevole solo se ho finiti di caricare l'utente
        if ((WelletorApp.getInstance().getAccessToken() != null) &&
                (UtenteEServiziShellSingleton.getInstance().getUtenteConCarriere() == null)) {

            // L'UTENTE CON CARRIERE NON HA ANCORA FINITO DI CARICARE
            callCarriereListWS();
        }
        else {
            // UTENTE CON CARRIERE GIA' CARICATO, apro il menu scorrevole
            super.toggle();
        }

    }

    /**
     * Si occupa di inizializzare l'UI in seguito a login/logout
     * Attività iniziale: mostra la dashboard dei servizi visibili
     * @param savedInstanceState: lo stato
     * 
     * Invocato da onCreate(), onActivityResult(), logout()
     */
    public void updateState(final Bundle savedInstanceState) {
        // Triggers onPrepareOptionsMenu, which switches the login and user items and tooltips to
        // the current login state.
        supportInvalidateOptionsMenu(); // cambia le impostazioni dei MenuItem della riga superiore
        
        if (WelletorApp.getInstance().getAccessToken() == null) { // U T E N T E  non e' loggato
            // memorizza l'utente nel fragment, cancellandolo
            mFrag.updateList(null);
                
            // With a saved list, the dashboard is filled by onRestoreInstanceState instead. The
            // logged-out cache is keyed by a null matricola.
            if ((savedInstanceState == null) || (!savedInstanceState.containsKey(SAVED_STATE_SERVIZISHELL_LIST))) {
                // le view vanno popolate
                // controllo se ho già la lista dei servizi shell visibili
                // check Singleton
                if(UtenteEServiziShellSingleton.getInstance().getListaServiziShell(null) !=  null){
                    // la lista dei servizi shell visibili è prente
                    ((DashboardAdapter) dashboardGridView
                    .getAdapter()).setVisibili(UtenteEServiziShellSingleton.getInstance().getListaServiziShell(null));
                }else{
                    // la lista non è presente
                    // usiamo la configurazione di default
                    ((DashboardAdapter) dashboardGridView.getAdapter()).setVisibili(null);
                    
                    // chiamata WS X Ottenere i Servizi Visibili
                    callServiziVisibiliWS(null);
                }
                
            }
        }
        else { // U T E N T E   è loggato
            // se è presente l'utente allora è già stato caricato, altrimenti lo scarico
            // controllo in caso di rotazione o cambio applicazione
            if ((savedInstanceState == null) || (!savedInstanceState.containsKey(SAVED_STATE_UTENTE))) { // utente da caricare
                
                // lista vuota
                ((DashboardAdapter) dashboardGridView.getAdapter()).setVisibili(null);
                
                // controllo sul singleton
                if(UtenteEServiziShellSingleton.getInstance().getUtenteConCarriere()!= null){
                    
                    // popolo la lista delle carriere
                    mFrag.updateList(UtenteEServiziShellSingleton.getInstance().getUtenteConCarriere());
                }else{
                    // ottengo le carriere tramite WS
                    callCarriereListWS();
                }
            }
        }
    }

    /**
     * requestCode 0 reloads the stored credential after explicit login and rebuilds the UI from
     * scratch.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // AUTENTICAZIONE ESPLICITA DEI SERVIZI OAUTH2
            case 0:
                showContent(); // chiudo il menu scorrevole se aperto
                WelletorApp.getInstance().loadCredential();
                updateState(null);
                break;
                
            // The Play services error dialog's result is consumed here and not passed to super.
            case WelletorApp.PLAY_SERVICES_RESOLUTION_REQUEST:
                break;

            // -------------------------------- per requestCode non previsti
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestFinished(final Request request, final Bundle resultData) {
        // Requests not started by this activity are ignored. Removing the request means a late
        // duplicate result is not processed twice.
        if (mRequestList.contains(request)) { // non serve controllare super.onRequestFinished
            // finita la richiesta
            setProgressOFF();
            mRequestList.remove(request);
            // dipendentemente dallo request code
            if (request.getRequestType() == WelletorRequestFactory.REQUEST_TYPE_CARRIERE_LIST) {
                // L'UTENTE E' STATO CARICATO
                final UtentePOJO utente = resultData.<UtentePOJO> getParcelableArrayList(
                        "it.welletor.polimimobile.extra.carriereList").get(0);
                // Careers are sorted in their own natural order before they are cached and shown.
                Collections.sort(utente.getCollCarriere()); // ordino le carriere
                // salvo la struttura C U R R E N T _ U S E R
                UtenteEServiziShellSingleton.getInstance().setUtenteConCarriere(utente);
                // popolato la lista delle carriere
                mFrag.updateList(utente);
                
                // Registrazione push dopo il login con successo
                WelletorApp.getInstance().registerForPush(utente.getCodice_persona());
            }
            if (request.getRequestType() == WelletorRequestFactory.REQUEST_TYPE_SERVIZI_SHELL_LIST) {
                // recuperata la lista dei servizi shell visibili
                final ArrayList<ServizioShellPOJO> serviziList = resultData.<ServizioShellPOJO> getParcelableArrayList(
                        "it.welletor.polimimobile.extra.serviziVisibili");
                
                // recupero il FILTER, varibaile stabilita dalla chiamata che ha generato
                // la requestManager.execute(request, this)
                String tempMatricola = null;
                // A request without "matricola" is the default list and is cached under null,
                // matching the lookups in updateState.
                if(request.contains("matricola")){
                    tempMatricola = request.getString("matricola");
                }
                
                // inserisco la lista all'interno singleton
                UtenteEServiziShellSingleton.getInstance().setListaServiziShell(tempMatricola, serviziList);
                
                ((DashboardAdapter) dashboardGridView.getAdapter()).setVisibili(serviziList);
            }
        }
    }

    @Override
    public void connectionErrorDialogCancel(final Request request) {
        // chiudo solo il dialog
    }
    
    @Override
    public void connectionErrorDialogRetry(final Request request) {
        // Retries dispatch by type: careers are reloaded, and services with the same matricola
        // filter.
        if(request.getRequestType()==WelletorRequestFactory.REQUEST_TYPE_CARRIERE_LIST){
            callCarriereListWS();
        }
        if(request.getRequestType()==WelletorRequestFactory.REQUEST_TYPE_SERVIZI_SHELL_LIST){
            // la chiamata puo avvenire per:
            // chiamata al caricamento iniziale per recuperare i servizi vis di default
            // chiamata a seguuito di un cambio di matricola
            String tempMatricola = null;
            if(request.contains("matricola")){
                tempMatricola = request.getString("matricola");
            }
            callServiziVisibiliWS(tempMatricola);
        }
    }

    
    @Override
    public void onRequestCustomError(final Request request, final Bundle resultData) {
        // An error on one of this activity's requests logs a logged-in user out, clearing
        // credentials and cached data, before super handles the rest.
        if (mRequestList.contains(request) && WelletorApp.getInstance().getAccessToken() != null) {
            this.logout();
        }
        super.onRequestCustomError(request, resultData);
    }

    @Override
    public void onRequestDataError(final Request request) {
        // Same rule as for custom errors: logout first, then super for the remaining handling.
        if (mRequestList.contains(request) && WelletorApp.getInstance().getAccessToken() != null) { // si riferisce all'utente
            this.logout();
        }
        super.onRequestDataError(request); // è sufficiente per il resto
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
        updateTooltipPref(toolTipView);
    }
    
    private void updateTooltipPref(ToolTipView toolTipView){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sp.edit();      
        edit.putBoolean((String) toolTipView.getTag(), true);        
        // commit writes synchronously, so the flag is already stored when the next
        // onPrepareOptionsMenu reads it.
        edit.commit();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Services are re-requested on every resume so a change of preferred matricola shows up.
        // Right after onCreate this can repeat the request made by updateState.
        WelletorApp.mainActivityResumed(this);
        
        // Per ogni ripresa dell'activity
        // In seguito ad un possibile cambio della matricola preferita
        // Aggiornare i servizi shell
        if(WelletorApp.getInstance().getAccessToken() == null){
            // non è loggato
            callServiziVisibiliWS(null);
        }else{
            // loggato
            callServiziVisibiliWS(MatricolaPreferita.getMatricola(this));
        }
        WelletorApp.getInstance().checkPlayServicesAvailability(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with mainActivityResumed in onResume.
        WelletorApp.mainActivityPaused();
    }
}
