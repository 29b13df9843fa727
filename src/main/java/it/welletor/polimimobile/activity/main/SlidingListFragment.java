/*
 * Builds and drives a side menu list with sections for the user, the user's careers (matricole),
 * the language choice and an info entry. Each row is shown by a GenericArrayAdapter set up from
 * three maps keyed by row type: a clickable flag, a view holder class and a layout.
 * onActivityCreated creates the adapter and the click handling, then updateList rebuilds the rows
 * from the current user and selects one career row by simulating a click on it. Clicking a career
 * row stores it as the favourite, updates the dashboard's visible services from the singleton
 * cache or through the activity's web call, and closes the menu.
 */
package it.welletor.polimimobile.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.InfoActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.MatricoleUtentePOJO;
import it.welletor.polimimobile.data.model.UtenteEServiziShellSingleton;
import it.welletor.polimimobile.data.model.UtentePOJO;
import it.welletor.polimimobile.utils.LinguaApplicazione;
import it.welletor.polimimobile.utils.MatricolaPreferita;
import it.welletor.polimimobile.utils.Utility;
import it.welletor.polimimobile.utils.adapter.ArrayWithSeparatorAdapter;
import it.welletor.polimimobile.utils.adapter.GenericArrayAdapter;
import it.welletor.polimimobile.utils.adapter.ViewHolder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SlidingListFragment extends ListFragment {

	/**
	 * These ids are the keys shared by all three maps in onActivityCreated and the values compared
	 * against getItemViewType, so a new row type needs an entry in each map.
	 */
	private static final int TYPE_SEPARATOR = 0;
	private static final int TYPE_USER = 1;
	private static final int TYPE_MATRICOLA = 2;
	private static final int TYPE_LINGUA = 3;
	private static final int TYPE_INFO = 4;

	/**
	 * Static and assigned in onActivityCreated; the inner holders and click listeners read it, so
	 * they work only after that call.
	 */
	private static MainActivity mActivity;
	private UtentePOJO mUtente;

	private GenericArrayAdapter mListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sliding_menu_list, container, false);
		return rootView;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only career and info rows are marked clickable; the user and language rows handle taps
		// through their own buttons.
		Map<Integer, Boolean> mapTipiEnabled = new HashMap<Integer, Boolean>();
		mapTipiEnabled.put(TYPE_SEPARATOR, Boolean.FALSE);
		mapTipiEnabled.put(TYPE_USER, Boolean.FALSE);
		mapTipiEnabled.put(TYPE_MATRICOLA, Boolean.TRUE);
		mapTipiEnabled.put(TYPE_LINGUA, Boolean.FALSE);
		mapTipiEnabled.put(TYPE_INFO, Boolean.TRUE);

		Map<Integer, Class<? extends ViewHolder>> mapTipiViewHolderClass = new HashMap<Integer, Class<? extends ViewHolder>>();
		mapTipiViewHolderClass.put(TYPE_SEPARATOR, ArrayWithSeparatorAdapter.SeparatorViewHolder.class);
		mapTipiViewHolderClass.put(TYPE_USER, UserViewHolder.class);
		mapTipiViewHolderClass.put(TYPE_MATRICOLA, MatricolaViewHolder.class);
		mapTipiViewHolderClass.put(TYPE_LINGUA, LinguaViewHolder.class);
		mapTipiViewHolderClass.put(TYPE_INFO, InfoViewHolder.class);

		Map<Integer, Integer> mapTipiViewId = new HashMap<Integer, Integer>();
		mapTipiViewId.put(TYPE_SEPARATOR, R.layout.sliding_menu_separator_item);
		mapTipiViewId.put(TYPE_USER, R.layout.sliding_menu_user_item);
		mapTipiViewId.put(TYPE_MATRICOLA, R.layout.sliding_menu_matricola_item);
		mapTipiViewId.put(TYPE_LINGUA, R.layout.sliding_menu_lingua_item);
		mapTipiViewId.put(TYPE_INFO, R.layout.sliding_menu_info_item);

		mActivity = (MainActivity) getActivity();

		mListAdapter = new GenericArrayAdapter(mActivity, mapTipiEnabled, mapTipiViewHolderClass, mapTipiViewId);

		mListAdapter.setAllItemsEnabled(false);
		setListAdapter(mListAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (TYPE_MATRICOLA == mListAdapter.getItemViewType(position)) {
					String matricola = ((MatricoleUtentePOJO) mListAdapter.getItem(position)).getMatricola();
					MatricolaPreferita.putMatricola(parent.getContext(), matricola);
					// If the singleton already holds this career's service list, it goes straight
					// to the dashboard adapter; otherwise MainActivity is asked to fetch it for
					// this matricola.
					if (UtenteEServiziShellSingleton.getInstance().getListaServiziShell(matricola) != null) {
						((DashboardAdapter) mActivity.dashboardGridView.getAdapter())
								.setVisibili(UtenteEServiziShellSingleton.getInstance().getListaServiziShell(matricola));
					} else {
						((MainActivity) getActivity()).callServiziVisibiliWS(matricola);
					}
					// Redraws the rows so the check glyph moves, since MatricolaViewHolder
					// compares each row against the stored favourite.
					mListAdapter.notifyDataSetChanged();
					mActivity.showContent();

				} else if (TYPE_INFO == mListAdapter.getItemViewType(position)) {
					Intent intent = new Intent(mActivity, InfoActivity.class);
					startActivity(intent);
				}
			}
		});

		// Applies any user passed to updateList before the adapter existed, because that earlier
		// call only saved mUtente.
		updateList(mUtente);
	}

	public UtentePOJO getUtentePOJO() {
		return mUtente;
	}

	/**
	 * Rows are added in a fixed order. For a logged-in user with two careers they are: 0
	 * separator, 1 user, 2 careers separator, 3 and 4 careers, 5 settings separator, 6 language, 7
	 * info. A null user adds no career section, so the user row shows the login button.
	 */
	public void updateList(UtentePOJO utente) {
		mUtente = utente;
		// Before onActivityCreated the adapter is null, so only mUtente is stored.
		if (mListAdapter != null) {
			mListAdapter.clear();

			// Utente
			mListAdapter.addItem(TYPE_SEPARATOR, getString(R.string.lbl_slide_utente));
			if (mUtente == null) {
				mListAdapter.addItem(TYPE_USER, null);
			} else {
				mListAdapter.addItem(TYPE_USER, mUtente);

				// Carriere
				mListAdapter.addItem(TYPE_SEPARATOR, getString(R.string.lbl_slide_carriere));
				for (MatricoleUtentePOJO matricola : utente.getCollCarriere()) {
					mListAdapter.addItem(TYPE_MATRICOLA, matricola);
				}
			}

			mListAdapter.addItem(TYPE_SEPARATOR, getString(R.string.lbl_slide_impostazioni));
			mListAdapter.addItem(TYPE_LINGUA, getString(R.string.msg_app_lang));

			mListAdapter.addItem(TYPE_INFO, getString(R.string.launcher_info));

			// performItemClick runs the listener above, so rebuilding the list also saves the
			// favourite, refreshes the dashboard and calls showContent. When there are no career
			// rows nothing is clicked.
			int pos = getMatricolaPosizion();
			if (pos != -1) {
				// getView with no convertView and no parent inflates a throwaway row view only to
				// pass to the click call.
				getListView().performItemClick(mListAdapter.getView(pos, null, null), pos, mListAdapter.getItemId(pos));
			}

			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @return The position of the matricola to select, or -1 if there is none.
	 */
	private int getMatricolaPosizion() {
		// Se non ci sono dati da visualizzare non ritorna nessun elemento.
		if (mListAdapter == null || mListAdapter.isEmpty()) {
			// A logged-out list has no career rows either, so the loop below would also end at -1.
			return -1;
		}

		// The locally stored favourite wins at once. Otherwise the last row the server flagged "S"
		// is used, and failing that the first career row.
		int pref_pos = -1; // Matricola preferita
		int pm = -1; // Prima matricola trovata
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			if (TYPE_MATRICOLA == mListAdapter.getItemViewType(i)) {
				if (pm == -1) {
					pm = i; // Salva la prima matricola trovata nell'eventualita' che non esista nessuna matricola preferita.
				}
				// A later flagged row overwrites an earlier one, so with several "S" rows the last
				// one is chosen.
				if ("S".equalsIgnoreCase(((MatricoleUtentePOJO) mListAdapter.getItem(i)).getIs_matricola_preferita())) {
					pref_pos = i;
				}
				// An empty stored favourite matches no row, so the server flag then decides.
				if (!"".equals(MatricolaPreferita.getMatricola(mActivity))
						&& ((MatricoleUtentePOJO) mListAdapter.getItem(i)).getMatricola().equals(
								MatricolaPreferita.getMatricola(mActivity))) {
					return i;
				}
			}
		}
		// Example with careers at rows 3 and 4, no stored favourite, and row 4 flagged "S": the
		// result is 4. With no flag the result is 3.
		return pref_pos == -1 ? pm : pref_pos;
	}

	/**
	 * The cast holds because the adapter set in onActivityCreated is a GenericArrayAdapter; before
	 * that the superclass returns null, which casts without error.
	 */
	@Override
	public GenericArrayAdapter getListAdapter() {
		return (GenericArrayAdapter) super.getListAdapter();
	}

	/* Holders */

	/**
	 * View Holder pattern per la lista delle matricole nel menu laterale.
	 */
	public class MatricolaViewHolder extends ViewHolder<MatricoleUtentePOJO> {
		private final TextView mTextViewMatricola, mTextViewTipologia, mTextCheckbox;

		public MatricolaViewHolder(View view) {
			super(view);
			mTextViewMatricola = (TextView) view.findViewById(android.R.id.text1);
			mTextViewTipologia = (TextView) view.findViewById(android.R.id.text2);
			mTextCheckbox = (TextView) view.findViewById(R.id.txt_checkbox);
			// The check and square glyphs in the fa_ strings display as icons only in this
			// typeface.
			mTextCheckbox.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());
		}

		@Override
		public void populateViews(MatricoleUtentePOJO carr) {
			mTextViewMatricola.setText(view.getContext().getString(R.string.main_user_matricola) + " "
					+ carr.getMatricola());
			// The status description is appended only when a status is present and not "A". For
			// example, a non-null status other than "A" with description "Sospesa" gives "<tipo> -
			// Sospesa".
			mTextViewTipologia.setText(carr.getTipo_carriera_desc()
					+ ((carr.getStato_carriera() == null || "A".equalsIgnoreCase(carr.getStato_carriera())) ? "" : " - "
							+ carr.getStato_carriera_desc()));

			// The favourite read here is the same value that the career click stores, so exactly
			// the clicked row shows the checked box.
			if (MatricolaPreferita.getMatricola(mActivity).equals(carr.getMatricola())) {
				mTextCheckbox.setText(R.string.fa_check_square_o);
			} else {
				mTextCheckbox.setText(R.string.fa_square_o);
			}
		}
	}

	/**
	 * View Holder pattern per il dettaglio dell'utente nel menu laterale.
	 */
	public class UserViewHolder extends ViewHolder<UtentePOJO> {
		private final TextView textNomeCognome;
		private final TextView textCodicePersona;
		private final Button btnLoginLogout;

		public UserViewHolder(View view) {
			super(view);
			textNomeCognome = (TextView) view.findViewById(R.id.textUsername);
			textCodicePersona = (TextView) view.findViewById(R.id.textCodPers);
			btnLoginLogout = (Button) view.findViewById(R.id.btn_loginout);

			// In the test build the header is tinted green so it stands out.
			if (Utility.isPolijTest(mActivity)) {
				view.setBackgroundColor(mActivity.getResources().getColor(R.color.pl_holo_green_dark));
			}
		}

		@Override
		public void populateViews(UtentePOJO utente) {
			// A new listener is set on every bind, because recycled holders can switch between the
			// logged-in and logged-out states.
			if (utente == null) {
				// Utente non loggato
				textNomeCognome.setVisibility(View.GONE);
				textCodicePersona.setVisibility(View.GONE);
				btnLoginLogout.setText(R.string.btn_login);
				btnLoginLogout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext(), LoginActivity.class);
						// The result is delivered to MainActivity with request code 0, not to this
						// fragment.
						mActivity.startActivityForResult(intent, 0);
					}
				});

			} else {
				// Utente loggato
				textNomeCognome.setText(utente.getNome() + " " + utente.getCognome());
				textNomeCognome.setVisibility(View.VISIBLE);
				textCodicePersona.setText(mActivity.getString(R.string.lbl_slide_cod_persona) + " "
						+ utente.getCodice_persona());
				textCodicePersona.setVisibility(View.VISIBLE);
				btnLoginLogout.setText(R.string.btn_logout);
				btnLoginLogout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.logout();
					}
				});
			}
		}
	}

	/**
	 * View Holder pattern per il bottone per cambiare lingua nel menu laterale.
	 */
	public class LinguaViewHolder extends ViewHolder<String> {
		private final TextView mMsgLang;
		private final ImageButton mLangIta, mLangEng;
		private final ColorMatrix matrix;
		private final ColorMatrixColorFilter filter;

		public LinguaViewHolder(View view) {
			super(view);
			mMsgLang = (TextView) view.findViewById(R.id.msg_lang);
			mLangIta = (ImageButton) view.findViewById(R.id.btn_ita);
			mLangEng = (ImageButton) view.findViewById(R.id.btn_eng);

			matrix = new ColorMatrix();
			// A saturation of 0 turns the colour matrix into a greyscale filter, which is used to
			// grey out the language that is not active.
			matrix.setSaturation(0);
			filter = new ColorMatrixColorFilter(matrix);

			mLangIta.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only when the language actually changes. The preference is saved, then
					// applied, the service singleton is emptied, and the activity state is
					// refreshed with null.
					if (!LinguaApplicazione.isItaliano(v.getContext())) {
						LinguaApplicazione.putLang(mActivity, Locale.ITALY.getLanguage());
						LinguaApplicazione.setLangFromPreferences(mActivity);
						UtenteEServiziShellSingleton.svuota();
						mActivity.updateState(null);
					}
				}
			});

			mLangEng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirror of the Italian button: it acts only while the app is currently in
					// Italian.
					if (LinguaApplicazione.isItaliano(v.getContext())) {
						LinguaApplicazione.putLang(mActivity, Locale.ENGLISH.getLanguage());
						LinguaApplicazione.setLangFromPreferences(mActivity);
						UtenteEServiziShellSingleton.svuota();
						mActivity.updateState(null);
					}
				}
			});
		}

		@Override
		public void populateViews(String msgLang) {
			// The active language's flag keeps its colour and the other is greyed. A null filter
			// removes any grey left from an earlier bind.
			mLangIta.getBackground().setColorFilter(
					!LinguaApplicazione.isItaliano(view.getContext()) ? filter : (ColorFilter) null);
			mLangEng.getBackground().setColorFilter(
					LinguaApplicazione.isItaliano(view.getContext()) ? filter : (ColorFilter) null);
			mMsgLang.setText(msgLang);
		}
	}

	/**
	 * Shows text only; a tap on this row reaches the list listener, which opens InfoActivity.
	 */
	public class InfoViewHolder extends ViewHolder<String> {
		private final TextView mMsgInfo;

		public InfoViewHolder(View view) {
			super(view);
			mMsgInfo = (TextView) view.findViewById(R.id.textInfo);
		}

		@Override
		public void populateViews(String info) {
			mMsgInfo.setText(info);
		}
	}
}
