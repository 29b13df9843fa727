/*
 * Persists the app language code in the default shared preferences and applies it to an activity's
 * resource configuration, then reloads the activity title so it follows the new locale. With
 * nothing stored, the device language is used when it is Italian or English, and English
 * otherwise.
 */
package it.welletor.polimimobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Utility per la lingua dell'applicazione
 */

public final class LinguaApplicazione {

    private static final String PREF_APP_LANG = "APP_LANG";

    public static final void setLangFromPreferences(Activity activity) {

        Resources res = activity.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // The Locale is built from the bare language code, such as "it" or "en", with no country
        // part.
        conf.locale = new Locale(getLang(activity));

        res.updateConfiguration(conf, dm);

        setActivityLabelResId(activity);
    }

    private static void setActivityLabelResId(Activity activity) {

        try {
            PackageManager pm = activity.getPackageManager();
            // Re-reads the manifest label resource so the title resolves in the new language. If
            // the component is unknown, the title is left unchanged.
            activity.setTitle(pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            //pass
        }
    }

    public static final void putLang(Context context, String lang) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(PREF_APP_LANG, lang);
        edit.commit();
    }

    public static final String getLang(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // The fallback is never saved. A device set to French yields "en" on every call until
        // putLang stores a value.
        return pref.getString(PREF_APP_LANG, getLocaleLang());
    }

    public static final boolean isItaliano(Context context) {

        return Locale.ITALIAN.getLanguage().equalsIgnoreCase(getLang(context));
    }

    private static final String getLocaleLang() {

        String lang = Locale.getDefault().getLanguage();

        // Nel caso la lingua del telefono non sia italiano né inglese ritorniamo l'inglese come predefinito
        if (Locale.ITALIAN.getLanguage().equalsIgnoreCase(lang) || Locale.ENGLISH.getLanguage().equalsIgnoreCase(lang)){
            return  lang;
        } else {
            return Locale.ENGLISH.getLanguage();
        }
    }
}
