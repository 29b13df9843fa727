/*
 * Holds four strings and a pair of boxed Double coordinates, and carries them through an Android
 * Parcel. writeToParcel writes the strings and then both coordinates in a fixed order, and CREATOR
 * rebuilds an instance through the private constructor, which must read the same order; the only
 * declared constructor is that private one.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SedeAulePOJO implements Parcelable {

    private String cod_sede;
    private String desc_sede;
    private String nome;
    private String csis;
    /**
     * Boxed Doubles so that a missing coordinate can be null instead of 0.0.
     */
    private Double lat;
    private Double lng;

    public String getCod_sede() {
        return cod_sede;
    }

    public void setCod_sede(String cod_sede) {
        this.cod_sede = cod_sede;
    }

    public String getDesc_sede() {
        return desc_sede;
    }

    public void setDesc_sede(String desc_sede) {
        this.desc_sede = desc_sede;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCsis() {
        return csis;
    }

    public void setCsis(String csis) {
        this.csis = csis;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public static final Parcelable.Creator<SedeAulePOJO> CREATOR
            = new Parcelable.Creator<SedeAulePOJO>() {
        public SedeAulePOJO createFromParcel(Parcel in) {
            return new SedeAulePOJO(in);
        }

        public SedeAulePOJO[] newArray(int size) {
            return new SedeAulePOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cod_sede);
        dest.writeString(desc_sede);
        dest.writeString(nome);
        dest.writeString(csis);
        // writeValue tags each value and allows null; writeDouble would unbox and throw a
        // NullPointerException on a null coordinate.
        dest.writeValue(lat);
        dest.writeValue(lng);
    }

    private SedeAulePOJO(Parcel in) {
        cod_sede = in.readString();
        desc_sede = in.readString();
        nome = in.readString();
        csis = in.readString();
        // The casts hold because writeValue stored a Double or null in these two positions, lat
        // before lng.
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lng = (Double) in.readValue(Double.class.getClassLoader());
    }
}
