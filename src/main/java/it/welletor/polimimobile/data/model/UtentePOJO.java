/*
 * Carries a person record (id, code, surname, name, preferred matricola) together with a list of
 * MatricoleUtentePOJO, and flattens it into a Parcel and back. writeToParcel and the private
 * constructor must stay in step field by field. The list is always written, so after a round trip
 * collCarriere is never null, even if it was null before.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UtentePOJO implements Parcelable {

    /**
     * An Integer rather than an int so it can be absent. That is why it goes through writeValue
     * and readValue instead of writeInt and readInt.
     */
    private Integer id_persona;
    private String codice_persona;
    private String cognome;
    private String nome;
    private String matricola_preferita;
    /**
     * Parceled with writeTypedList and MatricoleUtentePOJO.CREATOR, so the element type must
     * itself be Parcelable.
     */
    private List<MatricoleUtentePOJO> collCarriere;

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getId_persona() {
        return id_persona;
    }

    public void setId_persona(final Integer id_persona) {
        this.id_persona = id_persona;
    }

    public String getCodice_persona() {
        return codice_persona;
    }

    public void setCodice_persona(final String codice_persona) {
        this.codice_persona = codice_persona;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(final String cognome) {
        this.cognome = cognome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public String getMatricola_preferita() {
        return matricola_preferita;
    }

    public void setMatricola_preferita(final String matricola_preferita) {
        this.matricola_preferita = matricola_preferita;
    }

    public List<MatricoleUtentePOJO> getCollCarriere() {
        return collCarriere;
    }

    public void setCollCarriere(final List<MatricoleUtentePOJO> collCarriere) {
        this.collCarriere = collCarriere;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flag) {
        // writeValue writes a type tag before the value, so a null id survives the trip and comes
        // back as null. The reader must use readValue, not readInt.
        dest.writeValue(id_persona);
        dest.writeString(codice_persona);
        dest.writeString(cognome);
        dest.writeString(nome);
        dest.writeString(matricola_preferita);

        // A null list is written as an empty one, so the reader always finds a list where it
        // expects one. The cost is that null turns into an empty list on the other side.
        if (collCarriere != null) {
            dest.writeTypedList(collCarriere);
        } else {
            dest.writeTypedList(new ArrayList<MatricoleUtentePOJO>());
        }
    }

    public static final Creator<UtentePOJO> CREATOR = new Creator<UtentePOJO>() {
        @Override
        public UtentePOJO createFromParcel(final Parcel in) {
            return new UtentePOJO(in);
        }

        @Override
        public UtentePOJO[] newArray(final int size) {
            return new UtentePOJO[size];
        }
    };

    /**
     * The field order here mirrors writeToParcel: id, four strings, then the typed list.
     */
    private UtentePOJO(final Parcel in) {
        id_persona = (Integer) in.readValue(Integer.class.getClassLoader());
        codice_persona = in.readString();
        cognome = in.readString();
        nome = in.readString();
        matricola_preferita = in.readString();

        // readTypedList fills a list that already exists, so one has to be created first. Rebuilt
        // objects therefore always have a non-null, possibly empty list.
        collCarriere = new ArrayList<>();
        in.readTypedList(collCarriere, MatricoleUtentePOJO.CREATOR);
    }
}
