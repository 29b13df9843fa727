/*
 * Holds a docente's data, including a list of DocenteRicevimentoPOJO entries, as a Parcelable.
 * writeToParcel and the private Parcel constructor handle the fields in the same order, and
 * CREATOR links the two. A null list is written as an empty one, so after a round trip the list is
 * never null.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DocentePOJO implements Parcelable {

	/**
	 * writeToParcel unboxes this with writeInt, so it must be non-null whenever the object is
	 * parceled.
	 */
	private Integer k_docente;
	private String n_docente;
	private String url_foto;
	private String email;
	private String qualifica;
	private List<DocenteRicevimentoPOJO> listaOrarioRicevimento;

	public Integer getK_docente() {
		return k_docente;
	}

	public void setK_docente(Integer k_docente) {
		this.k_docente = k_docente;
	}

	public String getN_docente() {
		return n_docente;
	}

	public void setN_docente(String n_docente) {
		this.n_docente = n_docente;
	}

	public String getUrl_foto() {
		return url_foto;
	}

	public void setUrl_foto(String url_foto) {
		this.url_foto = url_foto;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQualifica() {
		return qualifica;
	}

	public void setQualifica(String qualifica) {
		this.qualifica = qualifica;
	}

	public List<DocenteRicevimentoPOJO> getListaOrarioRicevimento() {
		return listaOrarioRicevimento;
	}

	public void setListaOrarioRicevimento(
			List<DocenteRicevimentoPOJO> listaOrarioRicevimento) {
		this.listaOrarioRicevimento = listaOrarioRicevimento;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes must match the Parcel constructor one for one.
		dest.writeInt(k_docente);
		dest.writeString(n_docente);
		dest.writeString(url_foto);
		dest.writeString(email);
		dest.writeString(qualifica);
		// Writing an empty list for null keeps the reader's readTypedList in step with the stream.
		if (listaOrarioRicevimento != null) {
			dest.writeTypedList(listaOrarioRicevimento);
		} else {
			dest.writeTypedList(new ArrayList());
		}
	}

	/**
	 * Android looks up this static field, by the name CREATOR, to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<DocentePOJO> CREATOR = new Parcelable.Creator<DocentePOJO>() {
		public DocentePOJO createFromParcel(Parcel in) {
			return new DocentePOJO(in);
		}

		public DocentePOJO[] newArray(int size) {
			return new DocentePOJO[size];
		}
	};

	private DocentePOJO(Parcel in) {
		this.k_docente = in.readInt();
		this.n_docente = in.readString();
		this.url_foto = in.readString();
		this.email = in.readString();
		this.qualifica = in.readString();
		// readTypedList fills a list passed to it, so the list is created first; each element is
		// rebuilt through DocenteRicevimentoPOJO.CREATOR.
		this.listaOrarioRicevimento = new ArrayList<DocenteRicevimentoPOJO>();
		in.readTypedList(listaOrarioRicevimento, DocenteRicevimentoPOJO.CREATOR);
	}
}
