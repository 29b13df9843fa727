/*
 * Holds an Integer id, a name string, two lists of strings and a mail string, and carries them
 * through an Android Parcel: writeToParcel flattens them in a fixed order, and CREATOR rebuilds an
 * instance through the private constructor, which reads them back in that same order. Null lists
 * are written as empty ones, so after a round trip both lists are non-null.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RubricaPOJO implements Parcelable {
    private Integer id_persona;
    private String n_persona;
    private List<String> lista_telefono_ufficio;
    private List<String> lista_fax_ufficio;
    private String mail;

    /**
     * Lets callers build an empty instance and fill it with setters; until then every field, lists
     * included, is null.
     */
    public RubricaPOJO() {
    }

    public Integer getId_persona() {
        return id_persona;
    }

    public void setId_persona(Integer id_persona) {
        this.id_persona = id_persona;
    }

    public String getN_persona() {
        return n_persona;
    }

    public void setN_persona(String n_persona) {
        this.n_persona = n_persona;
    }

    /**
     * Returns the stored list as is, with no lazy creation, so this can return null on an instance
     * built with the public constructor.
     */
    public List<String> getLista_fax_ufficio() {
        return lista_fax_ufficio;
    }

    public void setLista_fax_ufficio(List<String> lista_fax_ufficio) {
        this.lista_fax_ufficio = lista_fax_ufficio;
    }

    public List<String> getLista_telefono_ufficio() {
        return lista_telefono_ufficio;
    }

    public void setLista_telefono_ufficio(List<String> lista_telefono_ufficio) {
        this.lista_telefono_ufficio = lista_telefono_ufficio;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public static final Parcelable.Creator<RubricaPOJO> CREATOR
            = new Parcelable.Creator<RubricaPOJO>() {
        public RubricaPOJO createFromParcel(Parcel in) {
            return new RubricaPOJO(in);
        }

        public RubricaPOJO[] newArray(int size) {
            return new RubricaPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id as null rather than failing on unboxing.
        dest.writeValue(id_persona);
        dest.writeString(n_persona);
        // A null list is written as an empty one, so the reader cannot tell null from empty.
        if (lista_telefono_ufficio != null)
            dest.writeStringList(lista_telefono_ufficio);
        else
            dest.writeStringList(new ArrayList<String>());
        if (lista_fax_ufficio != null)
            dest.writeStringList(lista_fax_ufficio);
        else
            dest.writeStringList(new ArrayList<String>());
        dest.writeString(mail);
    }

    private RubricaPOJO(Parcel in) {
        id_persona = (Integer) in.readValue(Integer.class.getClassLoader());
        n_persona = in.readString();
        // readStringList fills a list that the caller passes in, so the list is allocated first.
        lista_telefono_ufficio = new ArrayList<>();
        in.readStringList(lista_telefono_ufficio);
        lista_fax_ufficio = new ArrayList<>();
        in.readStringList(lista_fax_ufficio);
        mail = in.readString();
    }
}
