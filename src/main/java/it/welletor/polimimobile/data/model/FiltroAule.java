/*
 * Holds one fixed set of filter values, created either from SharedPreferences entries stored under
 * the KEY_ constants or by reading back a Parcel that writeToParcel produced. The day and the two
 * times are kept as the raw preference strings. The *_date getters parse them on each call through
 * the formatters from DatePreference and TimePreference, so a value that does not fit only shows
 * up as a ParseException at that call. All fields are final, so an instance never changes after
 * construction.
 */
package it.welletor.polimimobile.data.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import it.welletor.polimimobile.utils.custompreference.DatePreference;
import it.welletor.polimimobile.utils.custompreference.TimePreference;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

public class FiltroAule implements Parcelable {
    public static final String KEY_SEDE = "listaSedi";
    public static final String KEY_LIBERAGIORNO = "liberaGiorno";
    public static final String KEY_LIBERADALLE = "liberaDalle";
    public static final String KEY_LIBERAALLE = "liberaAlle";
    public static final String KEY_CHECKLIBERE = "checkLibere";
    public static final String KEY_SIGLAAULA = "siglaAula";

    private final String sede;
    private final boolean libera;
    private final String sigla;
    private final String libera_giorno;
    private final String libera_dalle;
    private final String libera_alle;

    public String getSede() {
        return sede;
    }

    public boolean isLibera() {
        return libera;
    }

    public String getSigla() {
        return sigla;
    }

    public String getLibera_alle() {
        return libera_alle;
    }

    /**
     * Parses anew on every call. The preferences constructor sets this string to empty when its
     * key is missing, so callers need a ParseException path.
     */
    public Date getLibera_alle_date() throws ParseException {
        return TimePreference.formatter().parse(libera_alle);
    }

    public String getLibera_dalle() {
        return libera_dalle;
    }

    public Date getLibera_dalle_date() throws ParseException {
        return TimePreference.formatter().parse(libera_dalle);
    }

    public String getLibera_giorno() {
        return libera_giorno;
    }

    public Date getLibera_giorno_date() throws ParseException {
        return DatePreference.formatter().parse(libera_giorno);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six fields in the exact order the Parcel constructor reads them; moving one on
     * either side shifts every later value. The boolean goes out as a byte, 1 for true and 0 for
     * false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sede);
        dest.writeByte((byte) (libera ? 1 : 0));
        dest.writeString(sigla);
        dest.writeString(libera_giorno);
        dest.writeString(libera_dalle);
        dest.writeString(libera_alle);
    }

    public static final Parcelable.Creator<FiltroAule> CREATOR = new Parcelable.Creator<FiltroAule>(){
        public FiltroAule createFromParcel(Parcel in){
            return new FiltroAule(in);
        }

        public FiltroAule[] newArray(int size){
            return new FiltroAule[size];
        }
    };

    private FiltroAule (Parcel in) {
        this.sede = in.readString();
        // Any byte other than 1 reads back as false, which matches the 1/0 encoding in
        // writeToParcel.
        this.libera = (in.readByte() == 1);
        this.sigla = in.readString();
        this.libera_giorno = in.readString();
        this.libera_dalle = in.readString();
        this.libera_alle = in.readString();
    }

    /**
     * When a key is missing, the fields fall back to "*" for sede, true for libera, and empty
     * strings for sigla and both times.
     */
    public FiltroAule(SharedPreferences sharedPreferences) {
        this.sede = sharedPreferences.getString(KEY_SEDE, "*");
        this.libera = sharedPreferences.getBoolean(KEY_CHECKLIBERE, true);
        this.sigla = sharedPreferences.getString(KEY_SIGLAAULA, "");
        // The default day is today's date, formatted when this object is built, so instances built
        // on different days without a stored day carry different values.
        this.libera_giorno = sharedPreferences.getString(KEY_LIBERAGIORNO, DatePreference.formatter().format(new GregorianCalendar().getTime()));
        this.libera_dalle = sharedPreferences.getString(KEY_LIBERADALLE, "");
        this.libera_alle = sharedPreferences.getString(KEY_LIBERAALLE, "");
    }
}
