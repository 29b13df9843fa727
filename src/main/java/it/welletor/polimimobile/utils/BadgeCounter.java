/*
 * Keeps an unread counter in the default shared preferences under "pref_badge" and mirrors each
 * new value onto the launcher icon through ShortcutBadger. Reading it back gives 0 when nothing
 * has been stored.
 */
package it.welletor.polimimobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class BadgeCounter {

    public static final String PREF_BADGE = "pref_badge";

    public static final void aggiornaBadge(Context context, int count) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(PREF_BADGE, count);
        edit.commit();

        ShortcutBadger.applyCount(context, count);
    }

    public static final void incrementaBadge(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the count, adds one and writes it back. A stored 3 becomes 4, which is saved and
        // then shown on the icon; with nothing stored, the first call gives 1.
        int count = pref.getInt(PREF_BADGE, 0);

        count ++;
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(PREF_BADGE, count);
        edit.commit();

        ShortcutBadger.applyCount(context, count);
    }

    public static final int getBadge(Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return pref.getInt(PREF_BADGE, 0);
    }
}
