/*
 * Shows the detail page for one directory contact: the name on top and a sectioned list of office
 * phones, faxes and mail, plus a star menu item that toggles the contact in the favourites. On
 * first creation the contact comes from the intent extra and a details request is sent through the
 * request manager. After a restore the saved contact is reused and nothing is requested. When the
 * tracked request finishes, the first returned record replaces the contact and the list is
 * rebuilt. Tapping a row hands the row's Contatto to its own start method, which opens a call or a
 * mail.
 */
package it.welletor.polimimobile.activity.rubrica;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.data.model.RubricaPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.Utility;
import it.welletor.polimimobile.utils.adapter.ArrayWithSeparatorAdapter;
import it.welletor.polimimobile.utils.adapter.ViewHolder;

import java.util.ArrayList;

public class RubricaDettaglioActivity extends DataDroidFragmentActivity {
	
	// ================================================================
	// Properties
	// ================================================================
	
	// prefisso numero ufficio
	private static final String WELLETOR_TEL_PREFIX = "02 2399 ";
	
	// stato salvato
	private static final String SAVED_STATE_RUBRICA_DETT = "savedStateRubricaDett";	
	
    /**
     * dati relativi al contatto
     */
    private RubricaPOJO mRubricaPOJO;
    
    /**
     * classe per la gestione dei contatti preferiti
     */
    private ContattiPreferiti mPreferiti;
     
    // ================================================================
    // Activity lifecycle
    // ================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.rubrica_dettaglio_activity);

		// The spinner starts off; callRubricaDettWS turns it on and onRequestFinished turns it off
		// again.
		setProgressOFF();
		
		// inizializza la classe di gestione dei preferiti
		mPreferiti = new ContattiPreferiti(this);
		
		setupActionBar();

    	// controlla variabili salvate
    	if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_RUBRICA_DETT)) 
    		mRubricaPOJO = (RubricaPOJO) savedInstanceState.getParcelable(SAVED_STATE_RUBRICA_DETT); 
    	else {
    		// altrimenti estrae i dati dall'intent
    		mRubricaPOJO = getIntent().getParcelableExtra("contattoSelezionato");
    		// effettua la richiesta
            callRubricaDettWS();
    	}

		// This runs on both paths, so the name and any contact data already in the intent extra
		// show at once, before the fetched details replace them.
		bindViews();
	}
	
    /**
     * compila le view aggiornando la UI
     */
	private void bindViews() {
		
        TextView titolo = (TextView) findViewById(R.id.textNomeContatto);
        titolo.setText(mRubricaPOJO.getN_persona());
        
        // The method stops here only when all three fields are null, leaving the list without a
        // new adapter. Empty but non-null lists still get through. For example, an empty phone
        // list with null fax and mail builds an adapter with no items.
        if (mRubricaPOJO.getMail()==null && mRubricaPOJO.getLista_telefono_ufficio()==null && mRubricaPOJO.getLista_fax_ufficio() == null)
        	return;
        		
		// Each row is inflated from the platform one-line layout and filled by ContattoViewHolder.
		// Sections are added in a fixed order: phones, then faxes, then mail.
		ArrayWithSeparatorAdapter<Contatto> mAdapter = new ArrayWithSeparatorAdapter<>(this, ContattoViewHolder.class, android.R.layout.simple_list_item_1);
		
		// aggiunge i telefoni di ufficio
		if (mRubricaPOJO.getLista_telefono_ufficio()!= null && !mRubricaPOJO.getLista_telefono_ufficio().isEmpty()){
			mAdapter.addSeparatorItem( getString(R.string.lbl_telefono_contatto));
			for (String tel : mRubricaPOJO.getLista_telefono_ufficio()){
				mAdapter.addItem(new Contatto(Contatto.TEL,tel));
			}
		}
		
		// aggiunge i fax di ufficio
		if (mRubricaPOJO.getLista_fax_ufficio()!= null && !mRubricaPOJO.getLista_fax_ufficio().isEmpty()){
			mAdapter.addSeparatorItem( getString(R.string.lbl_fax_contatto));
			for (String fax : mRubricaPOJO.getLista_fax_ufficio()){
				mAdapter.addItem(new Contatto(Contatto.FAX, fax));
			}
		}
				
		// aggiunge le mail
		if (mRubricaPOJO.getMail()!= null){
			// Mail is only checked for null, so an empty string still gets its own section and
			// row.
			mAdapter.addSeparatorItem( getString(R.string.lbl_mail_contatto));
			mAdapter.addItem(new Contatto(Contatto.MAIL, mRubricaPOJO.getMail()));
		}
		
        ListView listView = (ListView) findViewById(R.id.listaContatti);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read back from the adapter by position and handles its own click
				// action.
				Contatto con = (Contatto) ((Adapter)parent.getAdapter()).getItem(position);
				con.startSelectEvent(parent.getContext());
			}
		});
	}

	   @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Saving the contact lets onCreate take the restore branch, so rotating the screen does
    	// not send the request again.
    	outState.putParcelable(SAVED_STATE_RUBRICA_DETT, mRubricaPOJO);
	}
    
    // ================================================================
    // Call methods
    // ================================================================
    
    private void callRubricaDettWS(){
    	
        setProgressON();
        
    	// create request
        Request request = WelletorRequestFactory.getRubricaDettRequest(mRubricaPOJO.getId_persona());
        // The request is also recorded in mRequestList so that onRequestFinished can recognise it.
        // The contains check keeps a retry from adding a duplicate entry.
        mRequestManager.execute(request, this);
        
        if (!mRequestList.contains(request))
            mRequestList.add(request);
    }
  
    // ================================================================
    // UI methods
    // ================================================================
    
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.rubrica_preferiti, menu);
	    
		// The star icon is switched on only for favourites. Otherwise the icon defined in the menu
		// resource stays, and this relies on the star being the menu's first item.
		if ( mPreferiti.isPreferito(mRubricaPOJO) ) {
			menu.getItem(0).setIcon( android.R.drawable.star_big_on );
		}
	    
	    return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	boolean flag = true;
    	
    	switch (item.getItemId()) {
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            break;
            
        case R.id.action_rubrica_preferiti:
        	// The toast and the icon both follow the state that toggle returns, so they match what
        	// was actually stored rather than the icon shown before.
        	if (mPreferiti.toggle(mRubricaPOJO) == ContattiPreferiti.ToggleState.CONTATTO_AGGIUNTO ) {
        		Toast.makeText(getApplicationContext(), R.string.msg_preferito_aggiunto, Toast.LENGTH_SHORT).show();
        		item.setIcon( android.R.drawable.star_big_on );	        		
        	} else {
        		Toast.makeText(getApplicationContext(), R.string.msg_preferito_rimosso, Toast.LENGTH_SHORT).show();
        		item.setIcon( android.R.drawable.star_big_off );
        	}        		
	        flag = true;
            break;

        default:
        	// Any other item is passed to the superclass, and its result is returned.
        	flag = super.onOptionsItemSelected(item);  
            break;
        }
    	
        return flag;
    }
	
	@Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Results for requests this activity did not send, or has already handled, are ignored.
        if (mRequestList.contains(request)) {
            setProgressOFF();
            mRequestList.remove(request);
            
            ArrayList<RubricaPOJO> rubricaList = resultData.getParcelableArrayList("it.welletor.polimimobile.extra.rubricaDett");        
            // Only the first record of the returned list is used, and it replaces the partial
            // contact taken from the intent.
            mRubricaPOJO = rubricaList.get(0);
            
    		bindViews();
        }
    }


    @Override
    public void connectionErrorDialogCancel(Request request) {
    }

    @Override
    public void connectionErrorDialogRetry(Request request) {
        // A retry sends a fresh request for the same person id and goes through the same tracking
        // as the first one.
        callRubricaDettWS();
    }
    
    /**
     * Holds one list row: its kind (MAIL 0, TEL 1, FAX 3) and the raw value. For phone and fax the
     * value is the part that follows the office prefix.
     */
    class Contatto {
        public static final int MAIL = 0;
        public static final int  TEL = 1;
        public static final int  FAX = 3;
        
        public int tipo;
        public String valore;

        
        public Contatto(int tipo, String valore) {
			super();
			this.tipo = tipo;
			this.valore = valore;
		}
        
        /**
         * Lancia l'activity di chiamata/mail a seconda del tipo di contatto
         * @param context il contesto
         */
        public void startSelectEvent(Context context){
        	// Phones are dialled with the prefix added, so the value "1234" becomes "02 2399
        	// 1234". Fax rows start nothing.
        	if (tipo == TEL) Utility.startCallActivity(context, WELLETOR_TEL_PREFIX + valore);
        	else if (tipo == MAIL) Utility.startMailActivity(context, valore);
        }
	}
    
    /**
     * Fills a recycled row for a Contatto with its text and a right-hand icon chosen by kind.
     */
    public class ContattoViewHolder extends ViewHolder<Contatto> {

        private final TextView mTextContatto;

        public ContattoViewHolder(View view) {
            super(view);
            mTextContatto = (TextView) view.findViewById(android.R.id.text1);
        }

        @Override
        public void populateViews(Contatto contatto) {
        	
        	if (contatto.tipo == Contatto.MAIL) {
        		// Each branch sets focusability again because row views are reused. In a ListView
        		// a focusable row takes the click itself, so onItemClick does not fire. Mail rows
        		// stay clickable, phone rows only on devices that can place calls, and fax rows
        		// never.
        		view.setFocusable(false);
        		mTextContatto.setText(contatto.valore);
        		mTextContatto.setCompoundDrawablesWithIntrinsicBounds(0,0,android.R.drawable.sym_action_email,0);
        	} else if (contatto.tipo == Contatto.TEL){
        		view.setFocusable( Utility.canMakePhoneCall(view.getContext()) ? false : true );
        		mTextContatto.setText(WELLETOR_TEL_PREFIX + contatto.valore);
        		mTextContatto.setCompoundDrawablesWithIntrinsicBounds(0,0,android.R.drawable.sym_action_call,0);
        	} else if (contatto.tipo == Contatto.FAX) {
				view.setFocusable( true );
        		mTextContatto.setText(WELLETOR_TEL_PREFIX + contatto.valore);
        		// The icons are cleared explicitly so that a recycled view that last showed a mail
        		// or call row loses its old icon.
        		mTextContatto.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        	}
        }
    }

}
