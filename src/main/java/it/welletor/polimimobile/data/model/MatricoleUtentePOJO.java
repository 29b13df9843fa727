/*
 * Carries one career record of ten string fields with plain getters and setters, and passes it
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the ten fields in the same order. compareTo defines how records sort: stato_carriera
 * "A" first, then tipo_carriera descending, then matricola descending.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatricoleUtentePOJO implements Parcelable, Comparable<MatricoleUtentePOJO> {
    private String matricola;
    private String tipo_carriera;
    private String tipo_carriera_desc;
    private String dett_tipo_carriera;
    private String dett_tipo_carriera_desc;
    private String stato_carriera;
    private String stato_carriera_desc;
    private String tipo_anagrafica;
    private String tipo_anagrafica_desc;
    private String is_matricola_preferita;


    @Override
    public int describeContents() {
        return 0;
    }

    public String getMatricola() {
        return matricola;
    }

    public void setMatricola(String matricola) {
        this.matricola = matricola;
    }

    public String getTipo_carriera() {
        return tipo_carriera;
    }

    public void setTipo_carriera(String tipo_carriera) {
        this.tipo_carriera = tipo_carriera;
    }

    public String getDett_tipo_carriera_desc() {
        return dett_tipo_carriera_desc;
    }

    public void setDett_tipo_carriera_desc(String dett_tipo_carriera_desc) {
        this.dett_tipo_carriera_desc = dett_tipo_carriera_desc;
    }

    public String getDett_tipo_carriera() {
        return dett_tipo_carriera;
    }

    public void setDett_tipo_carriera(String dett_tipo_carriera) {
        this.dett_tipo_carriera = dett_tipo_carriera;
    }

    public String getStato_carriera_desc() {
        return stato_carriera_desc;
    }

    public void setStato_carriera_desc(String stato_carriera_desc) {
        this.stato_carriera_desc = stato_carriera_desc;
    }

    public String getStato_carriera() {
        return stato_carriera;
    }

    public void setStato_carriera(String stato_carriera) {
        this.stato_carriera = stato_carriera;
    }

    public String getTipo_anagrafica_desc() {
        return tipo_anagrafica_desc;
    }

    public void setTipo_anagrafica_desc(String tipo_anagrafica_desc) {
        this.tipo_anagrafica_desc = tipo_anagrafica_desc;
    }

    public String getTipo_anagrafica() {
        return tipo_anagrafica;
    }

    public void setTipo_anagrafica(String tipo_anagrafica) {
        this.tipo_anagrafica = tipo_anagrafica;
    }

    public String getTipo_carriera_desc() {
        return tipo_carriera_desc;
    }

    public void setTipo_carriera_desc(String tipo_carriera_desc) {
        this.tipo_carriera_desc = tipo_carriera_desc;
    }

    public String getIs_matricola_preferita() {
        return is_matricola_preferita;
    }

    public void setIs_matricola_preferita(String is_matricola_preferita) {
        this.is_matricola_preferita = is_matricola_preferita;
    }

    /**
     * Writes the ten fields in the order the private constructor reads them; moving one on either
     * side shifts all the fields that follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(matricola);
        dest.writeString(tipo_carriera);
        dest.writeString(tipo_carriera_desc);
        dest.writeString(dett_tipo_carriera);
        dest.writeString(dett_tipo_carriera_desc);
        dest.writeString(stato_carriera);
        dest.writeString(stato_carriera_desc);
        dest.writeString(tipo_anagrafica);
        dest.writeString(tipo_anagrafica_desc);
        dest.writeString(is_matricola_preferita);
    }

    public static final Parcelable.Creator<MatricoleUtentePOJO> CREATOR = new Parcelable.Creator<MatricoleUtentePOJO>(){
        public MatricoleUtentePOJO createFromParcel(Parcel in){
            return new MatricoleUtentePOJO(in);
        }

        public MatricoleUtentePOJO[] newArray(int size){
            return new MatricoleUtentePOJO[size];
        }
    };

    private MatricoleUtentePOJO(Parcel in) {
        this.matricola = in.readString();
        this.tipo_carriera = in.readString();
        this.tipo_carriera_desc = in.readString();
        this.dett_tipo_carriera = in.readString();
        this.dett_tipo_carriera_desc = in.readString();
        this.stato_carriera = in.readString();
        this.stato_carriera_desc = in.readString();
        this.tipo_anagrafica = in.readString();
        this.tipo_anagrafica_desc = in.readString();
        this.is_matricola_preferita = in.readString();
    }


    /**
     * A null stato_carriera counts as not "A", because equalsIgnoreCase with null is false. When
     * both records are "A", or neither is, tipo_carriera and then matricola decide the order. Both
     * fields must be non-null in that case, since they are dereferenced without checks.
     */
    @Override
    public int compareTo(MatricoleUtentePOJO another) {
        int res;
        // Active careers ("A") come first
        if ("A".equalsIgnoreCase(getStato_carriera()) && !"A".equalsIgnoreCase(another.getStato_carriera())) {
            res = -1;
        } else if (!"A".equalsIgnoreCase(getStato_carriera()) && "A".equalsIgnoreCase(another.getStato_carriera())) {
            res = 1;
        } else {
            // The minus sign turns String's ascending order into descending; an equal
            // tipo_carriera falls through to the matricola comparison.
            res = -this.getTipo_carriera().compareTo(another.getTipo_carriera());
            if (res == 0) {
                // This is a string comparison, not a numeric one. For example,
                // "99".compareTo("100") is 8, negated to -8, so "99" sorts before "100".
                res = -this.getMatricola().compareTo(another.getMatricola());
            }
        }
        return res;
    }
}
