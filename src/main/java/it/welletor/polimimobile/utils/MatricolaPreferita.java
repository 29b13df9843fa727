/*
 * Saves one matricola string in the default shared preferences under "MATRICOLA_PREFERITA" and
 * reads it back, giving an empty string when none has been saved. Each put is written
 * synchronously by commit.
 */
package it.welletor.polimimobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class MatricolaPreferita {

    private static final String MATRICOLA_PREFERITA = "MATRICOLA_PREFERITA";

    public static final void putMatricola(Context context, String matricola) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(MATRICOLA_PREFERITA, matricola);
        edit.commit();
    }

    public static final String getMatricola(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return pref.getString(MATRICOLA_PREFERITA, "");
    }
}
