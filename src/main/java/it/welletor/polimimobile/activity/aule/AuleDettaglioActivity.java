/*
 * Shows the room passed in the starting intent right away, then refreshes it from the detail web
 * service. The fields are replaced only when the answer holds at least one room. The room lives in
 * mAula, which onSaveInstanceState parcels, so a recreation redraws the last known data without a
 * new call. Images go through a Volley ImageLoader backed by a small LRU cache that belongs to
 * this activity. The menu offers navigation to the building, and Retry after a connection error
 * repeats the detail request.
 */
package it.welletor.polimimobile.activity.aule;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.LruCache;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.AulaPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;
import it.welletor.polimimobile.utils.Utility;
import it.welletor.polimimobile.utils.ViewUtility;
import it.welletor.polimimobile.utils.customgui.DoubleTapImageView;

import java.util.ArrayList;

/**
 * The detail of the room in extra AulaSelezionata: where it is, how to get there, its photo (a
 * double tap shows it full screen), the maps of its building and floor, and the way there.
 */
public class AuleDettaglioActivity extends DataDroidFragmentActivity {

	/**
	 * Key of the AulaPOJO extra; it is package-visible so AuleListActivity can use it when opening
	 * this screen.
	 */
	static final String EXTRA_AULA = "AulaSelezionata";
	private static final String SAVED_STATE_AULA = "savedStateAula";
	/**
	 * LruCache counts entries, because sizeOf is not overridden, so at most 8 bitmaps stay in
	 * memory.
	 */
	private static final int IMAGE_CACHE_SIZE = 8;

	private AulaPOJO mAula;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the window feature can no longer be
		// requested.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.aule_dettaglio_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mImageLoader = new ImageLoader(WelletorApp.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE);

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
		((DoubleTapImageView) findViewById(R.id.imgFotoAula)).setOnDoubleClickListener(this);

		// After a recreation the room is the one already loaded, otherwise it is fetched again.
		mAula = savedInstanceState != null ? (AulaPOJO) savedInstanceState.getParcelable(SAVED_STATE_AULA)
				: (AulaPOJO) getIntent().getParcelableExtra(EXTRA_AULA);
		// Draws the data already known before the call, so the screen is not empty while it loads.
		showAula();
		// After a recreation the base class reattaches to a request that is still running, so none
		// is started here.
		if (savedInstanceState == null) {
			callAulaDettWS();
		}
	}

	private void callAulaDettWS() {
		setProgressON();
		Request request = WelletorRequestFactory.getAulaDettRequest(mAula.getId_aula());
		mRequestManager.execute(request, this);
		if (!mRequestList.contains(request)) {
			mRequestList.add(request);
		}
	}

	private void showAula() {
		// Reads many fields of mAula, which must not be null; the intent extra or the saved state
		// has to supply it.
		setTitle(mAula.getSigla());
		((TextView) findViewById(R.id.textSigla)).setText(mAula.getSigla());
		((TextView) findViewById(R.id.textCategoria)).setText(ViewUtility.getString(mAula.getCategoria()));
		((TextView) findViewById(R.id.textDove)).setText(ViewUtility.getString(mAula.getDove()));
		((TextView) findViewById(R.id.textEdificio)).setText(ViewUtility.getString(mAula.getNomeEdificio()));
		((TextView) findViewById(R.id.textPiano)).setText(ViewUtility.getString(mAula.getNomePiano()));
		((TextView) findViewById(R.id.textNoteAccesso)).setText(ViewUtility.getString(mAula.getNoteAccessoEdificio())
				+ "\n" + ViewUtility.getString(mAula.getNoteAccessoCampus()));
		// Each path becomes "partenza: descrizione" on its own line, for example two paths give
		// two lines; trim drops the last newline, and a null list leaves the field empty.
		StringBuilder percorsi = new StringBuilder();
		if (mAula.getPercorsiAccesso() != null) {
			for (AulaPOJO.AulaPercorsoPOJO percorso : mAula.getPercorsiAccesso()) {
				percorsi.append(percorso.getPartenza()).append(": ").append(percorso.getDescrizione()).append('\n');
			}
		}
		((TextView) findViewById(R.id.textPercorsi)).setText(percorsi.toString().trim());
		((DoubleTapImageView) findViewById(R.id.imgFotoAula)).setImageUrl(mAula.getUrl_foto_aula(), mImageLoader);
		((NetworkImageView) findViewById(R.id.imgMappaEdificio)).setImageUrl(mAula.getUrl_mappa_edificio(), mImageLoader);
		((NetworkImageView) findViewById(R.id.imgMappaPiano)).setImageUrl(mAula.getUrl_mappa_piano(), mImageLoader);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.aule_dettaglio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.action_naviga:
				// Navigates to the building's coordinates, not the room's, and passes the sigla
				// along.
				startActivity(Utility.getNavigationIntent(this, mAula.getLat_edificio(), mAula.getLng_edificio(), mAula.getSigla()));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(SAVED_STATE_AULA, mAula);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (mRequestList.contains(request)) {
			setProgressOFF();
			mRequestList.remove(request);
			// Only the first room of the answer is used; a null or empty list keeps the room
			// already shown.
			ArrayList<AulaPOJO> aule = resultData.getParcelableArrayList("it.welletor.polimimobile.extra.aulaDett");
			if (aule != null && !aule.isEmpty()) {
				mAula = aule.get(0);
				showAula();
			}
		}
	}

	/**
	 * Cancel leaves the data already on screen as it is.
	 */
	@Override
	public void connectionErrorDialogCancel(Request request) {
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		callAulaDettWS();
	}
}
