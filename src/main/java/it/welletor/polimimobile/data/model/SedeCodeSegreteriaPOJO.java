/*
 * Carries one office's name, description and queue URL, and moves it between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must use the same field order:
 * nome, then descrizione, then url. A change to one without the other would read fields into the
 * wrong members. There are no setters, so values come from the parcel or from code that fills the
 * private fields.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An office with an eliminacode queue; url is its queue page.
 */
public class SedeCodeSegreteriaPOJO implements Parcelable {

    private String nome;
    private String descrizione;
    private String url;

    public String getNome() {
        return nome;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<SedeCodeSegreteriaPOJO> CREATOR
            = new Parcelable.Creator<SedeCodeSegreteriaPOJO>() {
        public SedeCodeSegreteriaPOJO createFromParcel(Parcel in) {
            return new SedeCodeSegreteriaPOJO(in);
        }

        public SedeCodeSegreteriaPOJO[] newArray(int size) {
            return new SedeCodeSegreteriaPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeString(descrizione);
        dest.writeString(url);
    }

    private SedeCodeSegreteriaPOJO(Parcel in) {
        nome = in.readString();
        descrizione = in.readString();
        url = in.readString();
    }
}
