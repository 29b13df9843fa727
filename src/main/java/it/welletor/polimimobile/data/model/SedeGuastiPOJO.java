/*
 * Holds a fault-reporting site's code and description and carries them between components through
 * a Parcel. The private constructor is reached only through CREATOR, which reads the two strings
 * back in the order writeToParcel writes them.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sede where faults can be reported.
 */
public class SedeGuastiPOJO implements Parcelable {

    private String codSede;
    private String descSede;

    public String getCodSede() {
        return codSede;
    }

    public String getDescSede() {
        return descSede;
    }

    public static final Parcelable.Creator<SedeGuastiPOJO> CREATOR
            = new Parcelable.Creator<SedeGuastiPOJO>() {
        public SedeGuastiPOJO createFromParcel(Parcel in) {
            return new SedeGuastiPOJO(in);
        }

        public SedeGuastiPOJO[] newArray(int size) {
            return new SedeGuastiPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, code then description, must match the read order in the parcel
        // constructor, or each field would receive the other's value.
        dest.writeString(codSede);
        dest.writeString(descSede);
    }

    private SedeGuastiPOJO(Parcel in) {
        codSede = in.readString();
        descSede = in.readString();
    }
}
