/*
 * Describes one dashboard tile: a fixed service id and icon, a target given as a ready Intent or
 * an Activity class, and a title, badge and position filled in later. Tiles sort by position, then
 * by service id.
 */
package it.welletor.polimimobile.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DashboardEntry implements Comparable<DashboardEntry> {
    /**
     * Service ids; DashboardAdapter matches them against ServizioShellPOJO ids, and NOTIFICHE
     * drives the app badge.
     */
    public static final int RUBRICA = 1;
    public static final int AULE = 2;
    public static final int DOCENTI = 3;
    public static final int PIANO_DI_STUDI = 4;
    public static final int CODA_SEGRETERIA = 5;
    public static final int SEGNALAZIONE_GUASTI = 6;
    public static final int PRENOTAZIONE_APPUNTAMENTO = 7;
    public static final int NOTIFICHE = 8;
    public static final int ORARIO_LEZIONE = 9;
    private String title;
    /**
     * Stays 0 until DashboardAdapter assigns the stored position.
     */
    private int posizione =0;

    private final int id_servizio;
    private int badge;
    private final int icon;
    private Intent intent;
    private final Class<? extends Activity> activity;

    public DashboardEntry(int icon, Intent intent, int id_servizio) {
        this.icon = icon;
        this.intent = intent;
        this.activity = null;
        this.id_servizio = id_servizio;
    }

    /**
     * The intent stays null here and is built in getIntent.
     */
    public DashboardEntry(int icon, Class<? extends Activity> activity, int id_servizio) {
        this.icon = icon;
        this.activity = activity;
        this.id_servizio = id_servizio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * With an activity class, each call builds a new explicit Intent and keeps it in the field;
     * otherwise the Intent given to the constructor is returned.
     */
    public Intent getIntent(Context mContext) {
        if (activity == null)
            return intent;
        else {
            intent = new Intent(mContext, activity);
            return intent;
        }
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public int getId_servizio() {
        return id_servizio;
    }


    /**
     * Orders by position, then by id, and returns 0 only when both match: position 2 with id 5
     * against position 2 with id 3 gives 1.
     */
    @Override
    public int compareTo(DashboardEntry another) {
        if (this.posizione < another.posizione){
            return -1;
        }else if (this.posizione > another.posizione){
            return 1;
        }else if (this.posizione == another.posizione){
            if (this.id_servizio < another.id_servizio)
                return -1;
            else if(this.id_servizio > another.id_servizio)
                return 1;
        }
        return 0;
    }

    public int getPosizione() {
        return posizione;
    }

    public void setPosizione(int posizione) {
        this.posizione = posizione;
    }


    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }


}
