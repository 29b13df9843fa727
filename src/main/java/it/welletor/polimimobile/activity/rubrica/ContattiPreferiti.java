/*
 * Reads and writes favourite contacts stored in the app's content provider, keyed by person id.
 * isPreferito checks whether a row exists, and toggle uses that check to delete or insert a row.
 * cercaPreferiti returns favourites sorted by name, either all of them or only those whose name
 * contains the text. Every query cursor is closed before the method returns.
 */
package it.welletor.polimimobile.activity.rubrica;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import it.welletor.polimimobile.data.model.RubricaPOJO;
import it.welletor.polimimobile.data.provider.WelletorContent.DbContattiPreferiti;

import java.util.ArrayList;
import java.util.List;

public class ContattiPreferiti {
	private final Context context;

	public enum ToggleState{
		CONTATTO_AGGIUNTO,
		CONTATTO_RIMOSSO
	}

	public ContattiPreferiti(Context context) {
		this.context = context;
	}

	public boolean isPreferito(RubricaPOJO mRubricaPOJO) {
		boolean result = false;
		Cursor c = context.getContentResolver().query(
				DbContattiPreferiti.CONTENT_URI, DbContattiPreferiti.PROJECTION,
				DbContattiPreferiti.Columns.ID_PERSONA.getName() + "=?",
				new String[] { mRubricaPOJO.getId_persona().toString() },
				null);
		// Only exactly one matching row counts as a favourite. With zero rows, or with two rows
		// for the same id, the result is false.
		if ((c != null) && (c.getCount() == 1)) {
			result = true;
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	/**
	 * Check and write are separate provider calls; the returned state tells the caller which
	 * branch ran.
	 */
	public ToggleState toggle(RubricaPOJO mRubricaPOJO) {
		ToggleState state;
		if (isPreferito(mRubricaPOJO)) {
			context.getContentResolver().delete(DbContattiPreferiti.CONTENT_URI,
					DbContattiPreferiti.Columns.ID_PERSONA.getName() + "=?",
					new String[] { mRubricaPOJO.getId_persona().toString() });
			state = ToggleState.CONTATTO_RIMOSSO;
		} else {
			context.getContentResolver().insert(
					DbContattiPreferiti.CONTENT_URI,
					DbContattiPreferiti.getContentValues(mRubricaPOJO.getId_persona(),
							mRubricaPOJO.getN_persona()));
			state = ToggleState.CONTATTO_AGGIUNTO;
		}
		return state;
	}

	private ArrayList<RubricaPOJO> getListFromCursor(Cursor c) {
		ArrayList<RubricaPOJO> result = new ArrayList<RubricaPOJO>();
		if ((c != null) && (c.getCount() > 0)) {
			c.moveToFirst();
			// Columns are read by the fixed indexes in the Columns enum, so PROJECTION must list
			// the columns in that order.
			for (int i = 0; i < c.getCount(); i++) {
				RubricaPOJO pojo = new RubricaPOJO();
				pojo.setId_persona(c
						.getInt(DbContattiPreferiti.Columns.ID_PERSONA
								.getIndex()));
				pojo.setN_persona(c
						.getString(DbContattiPreferiti.Columns.N_PERSONA
								.getIndex()));
				result.add(pojo);
				c.moveToNext();
			}
		}
		return result;
	}

	public List<RubricaPOJO> cercaPreferiti(String txt) {
		Cursor c;
		// A null or empty text returns the whole favourites list.
		if (TextUtils.isEmpty(txt)) {
			// lista completa dei preferiti
			c = context.getContentResolver()
					.query(DbContattiPreferiti.CONTENT_URI, DbContattiPreferiti.PROJECTION, null, null,
							DbContattiPreferiti.Columns.N_PERSONA.getName());
		} else {
			// ricerca
			c = context.getContentResolver().query(
					DbContattiPreferiti.CONTENT_URI, DbContattiPreferiti.PROJECTION,
					DbContattiPreferiti.Columns.N_PERSONA.getName() + " like ?",
					new String[] { "%" + txt.toString() + "%" },
					DbContattiPreferiti.Columns.N_PERSONA.getName());
		}
		ArrayList<RubricaPOJO> result = getListFromCursor(c);
		if (c != null) {
			c.close();
		}
		return result;
	}

}
