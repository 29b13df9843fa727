/*
 * Flat Parcelable of twelve fields used as an element of DocentePOJO's listaOrarioRicevimento. Two
 * fields are Integers written with writeInt and the other ten are Strings. writeToParcel and the
 * private Parcel constructor must keep the same field order.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DocenteRicevimentoPOJO implements Parcelable {

	/**
	 * Both Integer fields are unboxed by writeInt, so each must be non-null whenever the object is
	 * parceled.
	 */
	private Integer id_orario_ric;
	/**
	 * Has the same name as the k_docente field of DocentePOJO.
	 */
	private Integer k_docente;
	/**
	 * Every String field is written with writeString, which keeps a null value through a round
	 * trip.
	 */
	private String dip;
	private String piano;
	private String ufficio;
	private String giorno;
	private String ora_inizio;
	private String ora_fine;
	private String fax;
	private String telefono;
	private String note;
	private String note_eng;
	
	public Integer getId_orario_ric() {
		return id_orario_ric;
	}
	public void setId_orario_ric(Integer id_orario_ric) {
		this.id_orario_ric = id_orario_ric;
	}
	public Integer getK_docente() {
		return k_docente;
	}
	public void setK_docente(Integer k_docente) {
		this.k_docente = k_docente;
	}
	public String getGiorno() {
		return giorno;
	}
	public void setGiorno(String giorno) {
		this.giorno = giorno;
	}
	public String getOra_inizio() {
		return ora_inizio;
	}
	public void setOra_inizio(String ora_inizio) {
		this.ora_inizio = ora_inizio;
	}
	public String getOra_fine() {
		return ora_fine;
	}
	public void setOra_fine(String ora_fine) {
		this.ora_fine = ora_fine;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public String getDip() {
		return dip;
	}
	public void setDip(String dip) {
		this.dip = dip;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getNote_eng() {
		return note_eng;
	}
	public void setNote_eng(String note_eng) {
		this.note_eng = note_eng;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getPiano() {
		return piano;
	}
	public void setPiano(String piano) {
		this.piano = piano;
	}
	public String getUfficio() {
		return ufficio;
	}
	public void setUfficio(String ufficio) {
		this.ufficio = ufficio;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format; the constructor below must read in exactly
		// this order.
		dest.writeInt(id_orario_ric);
		dest.writeInt(k_docente);
		dest.writeString(dip);
		dest.writeString(piano);
		dest.writeString(ufficio);
		dest.writeString(giorno);
		dest.writeString(ora_inizio);
		dest.writeString(ora_fine);
		dest.writeString(fax);
		dest.writeString(telefono);
		dest.writeString(note);
		dest.writeString(note_eng);
	}
	/**
	 * Android, and DocentePOJO's readTypedList, use this static CREATOR to rebuild instances from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<DocenteRicevimentoPOJO> CREATOR = new Parcelable.Creator<DocenteRicevimentoPOJO>() {
		public DocenteRicevimentoPOJO createFromParcel(Parcel in) {
			return new DocenteRicevimentoPOJO(in);
		}

		public DocenteRicevimentoPOJO[] newArray(int size) {
			return new DocenteRicevimentoPOJO[size];
		}
	};
	private DocenteRicevimentoPOJO(Parcel in) {
		// Reads in writer order: the two ints first, then the ten strings from dip to note_eng.
		id_orario_ric = in.readInt();
		k_docente = in.readInt();
		dip = in.readString();
		piano = in.readString();
		ufficio = in.readString();
		giorno = in.readString();
		ora_inizio = in.readString();
		ora_fine = in.readString();
		fax = in.readString();
		telefono = in.readString();
		note = in.readString();
		note_eng = in.readString();
	}
	
}
