/*
 * Holds one service entry, made of an integer id, a name and an integer badge, and lets it pass
 * between Android components as a Parcel. The three fields are written and read back one by one in
 * a fixed order.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServizioShellPOJO implements Parcelable {

    private int id_servizio;
    private String nome_servizio;
    private int badge;

    public ServizioShellPOJO(final int id_servizio, final String nome_servizio, final int badge) {
        this.id_servizio = id_servizio;
        this.nome_servizio = nome_servizio;
        this.badge = badge;
    }

    public int getId_servizio() {
        return id_servizio;
    }

    public void setId_servizio(final int id_servizio) {
        this.id_servizio = id_servizio;
    }

    public String getNome_servizio() {
        return nome_servizio;
    }

    public void setNome_servizio(final String nome_servizio) {
        this.nome_servizio = nome_servizio;
    }

    public void setBadge(final int badge) {
        this.badge = badge;
    }

    public int getBadge() {
        return badge;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only two ints and
        // a string are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flag) {
        // The order id, name, badge must match the reads in the private Parcel constructor,
        // because a Parcel is read back purely by position.
        dest.writeInt(id_servizio);
        dest.writeString(nome_servizio);
        dest.writeInt(badge);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<ServizioShellPOJO> CREATOR = new Creator<ServizioShellPOJO>() {
        @Override
        public ServizioShellPOJO createFromParcel(final Parcel in) {
            return new ServizioShellPOJO(in);
        }

        @Override
        public ServizioShellPOJO[] newArray(final int size) {
            return new ServizioShellPOJO[size];
        }
    };

    /**
     * Reads in the same order writeToParcel wrote. Adding a field means adding it at the same
     * position in both places.
     */
    private ServizioShellPOJO(final Parcel in) {
        id_servizio = in.readInt();
        nome_servizio = in.readString();
        badge = in.readInt();
    }
}
