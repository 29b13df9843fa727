/*
 * Holds the data of an aula and can travel in a Bundle as a Parcelable. writeToParcel and the
 * private Parcel constructor handle the fields in the same order, and CREATOR links the two.
 * Nested AulaPercorsoPOJO entries are written as a typed list with their own CREATOR.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AulaPOJO implements Parcelable {

	/**
	 * writeToParcel unboxes this with writeInt, so it must be non-null whenever the object is
	 * parceled.
	 */
	private Integer id_aula;
	private String sigla;
	private String categoria;
	private String dove;
	private String aula_studio;
	private String nomeEdificio;
	private String nomePiano;
	private String url_foto_aula;
	private String url_mappa_edificio;
	private String url_mappa_piano;
	/**
	 * Both coordinates are written with writeValue, which keeps a null value through a Parcel
	 * round trip.
	 */
	private Double lat_edificio;
	private Double lng_edificio;
	private String noteAccessoEdificio;
	private String noteAccessoCampus;
	/**
	 * May be null before parceling; after a round trip it is always a list, empty if it was null.
	 */
	private List<AulaPercorsoPOJO> percorsiAccesso;

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getUrl_foto_aula() {
		return url_foto_aula;
	}

	public void setUrl_foto_aula(String url_foto_aula) {
		this.url_foto_aula = url_foto_aula;
	}

	public String getUrl_mappa_edificio() {
		return url_mappa_edificio;
	}

	public void setUrl_mappa_edificio(String url_mappa_edificio) {
		this.url_mappa_edificio = url_mappa_edificio;
	}

	public String getUrl_mappa_piano() {
		return url_mappa_piano;
	}

	public void setUrl_mappa_piano(String url_mappa_piano) {
		this.url_mappa_piano = url_mappa_piano;
	}

	public Double getLat_edificio() {
		return lat_edificio;
	}

	public void setLat_edificio(Double lat_edificio) {
		this.lat_edificio = lat_edificio;
	}

	public Double getLng_edificio() {
		return lng_edificio;
	}

	public void setLng_edificio(Double lng_edificio) {
		this.lng_edificio = lng_edificio;
	}

	public String getNoteAccessoEdificio() {
		return noteAccessoEdificio;
	}

	public void setNoteAccessoEdificio(String noteAccessoEdificio) {
		this.noteAccessoEdificio = noteAccessoEdificio;
	}

	public String getNoteAccessoCampus() {
		return noteAccessoCampus;
	}

	public void setNoteAccessoCampus(String noteAccessoCampus) {
		this.noteAccessoCampus = noteAccessoCampus;
	}

	public List<AulaPercorsoPOJO> getPercorsiAccesso() {
		return percorsiAccesso;
	}

	public void setPercorsiAccesso(List<AulaPercorsoPOJO> percorsiAccesso) {
		this.percorsiAccesso = percorsiAccesso;
	}

	public Integer getId_aula() {
		return id_aula;
	}

	public void setId_aula(Integer id_aula) {
		this.id_aula = id_aula;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getDove() {
		return dove;
	}

	public void setDove(String dove) {
		this.dove = dove;
	}

	public String getNomeEdificio() {
		return nomeEdificio;
	}

	public void setNomeEdificio(String nomeEdificio) {
		this.nomeEdificio = nomeEdificio;
	}

	public String getNomePiano() {
		return nomePiano;
	}

	public void setNomePiano(String nomePiano) {
		this.nomePiano = nomePiano;
	}

	public String getAula_studio() {
		return aula_studio;
	}

	public void setAula_studio(String aula_studio) {
		this.aula_studio = aula_studio;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format; adding or moving a field means changing
		// the Parcel constructor in exactly the same way.
		dest.writeInt(id_aula);
		dest.writeString(sigla);
		dest.writeString(categoria);
		dest.writeString(dove);
		dest.writeString(aula_studio);
		dest.writeString(nomeEdificio);
		dest.writeString(nomePiano);
		dest.writeString(url_foto_aula);
		dest.writeString(url_mappa_edificio);
		dest.writeString(url_mappa_piano);
		// writeValue adds a type tag, which readValue consumes in the constructor.
		dest.writeValue(lat_edificio);
		dest.writeValue(lng_edificio);
		dest.writeString(noteAccessoEdificio);
		dest.writeString(noteAccessoCampus);
		// A null list is written as an empty typed list, so the reader always finds a list to
		// read.
		if (percorsiAccesso != null) {
			dest.writeTypedList(percorsiAccesso);
		} else {
			dest.writeTypedList(new ArrayList());
		}
	}

	/**
	 * Android looks up this static field, by the name CREATOR, to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<AulaPOJO> CREATOR = new Parcelable.Creator<AulaPOJO>() {
		public AulaPOJO createFromParcel(Parcel in) {
			return new AulaPOJO(in);
		}

		public AulaPOJO[] newArray(int size) {
			return new AulaPOJO[size];
		}
	};

	/**
	 * Reads fields in the same order writeToParcel wrote them; any mismatch shifts every later
	 * field.
	 */
	private AulaPOJO(Parcel in) {
		this.id_aula = in.readInt();
		this.sigla = in.readString();
		this.categoria = in.readString();
		this.dove = in.readString();
		this.aula_studio = in.readString();
		this.nomeEdificio = in.readString();
		this.nomePiano = in.readString();
		this.url_foto_aula = in.readString();
		this.url_mappa_edificio = in.readString();
		this.url_mappa_piano = in.readString();
		this.lat_edificio = (Double) in.readValue(Double.class
				.getClassLoader());
		this.lng_edificio = (Double) in.readValue(Double.class
				.getClassLoader());
		this.noteAccessoEdificio = in.readString();
		this.noteAccessoCampus = in.readString();
		// The list is allocated first because readTypedList fills an existing list instead of
		// returning one.
		this.percorsiAccesso = new ArrayList<AulaPercorsoPOJO>();
		in.readTypedList(percorsiAccesso, AulaPercorsoPOJO.CREATOR);

	}

	/**
	 * Nested Parcelable for the entries of percorsiAccesso, two strings written and read in the
	 * same order.
	 */
	public static class AulaPercorsoPOJO implements Parcelable {

		private String partenza;
		private String descrizione;

		public String getPartenza() {
			return partenza;
		}

		public void setPartenza(String partenza) {
			this.partenza = partenza;
		}

		public String getDescrizione() {
			return descrizione;
		}

		public void setDescrizione(String descrizione) {
			this.descrizione = descrizione;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag) {
			// partenza is written first, then descrizione; the Parcel constructor reads them in
			// that order.
			dest.writeString(partenza);
			dest.writeString(descrizione);
		}

		public static final Parcelable.Creator<AulaPercorsoPOJO> CREATOR = new Parcelable.Creator<AulaPercorsoPOJO>() {
			public AulaPercorsoPOJO createFromParcel(Parcel in) {
				return new AulaPercorsoPOJO(in);
			}

			public AulaPercorsoPOJO[] newArray(int size) {
				return new AulaPercorsoPOJO[size];
			}
		};

		private AulaPercorsoPOJO(Parcel in) {
			this.partenza = in.readString();
			this.descrizione = in.readString();
			
		}

	}
}
