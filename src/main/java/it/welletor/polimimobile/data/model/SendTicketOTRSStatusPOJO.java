/*
 * Carries a single string, ret_val, through an Android Parcel with one writeString and one
 * readString, which keep a null value as null; instances are rebuilt only through CREATOR and its
 * private constructor.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendTicketOTRSStatusPOJO implements Parcelable {

    private String ret_val;

    public String getRet_val() {
        return ret_val;
    }

    public void setRet_val(String ret_val) {
        this.ret_val = ret_val;
    }

    public static final Parcelable.Creator<SendTicketOTRSStatusPOJO> CREATOR
            = new Parcelable.Creator<SendTicketOTRSStatusPOJO>() {
        public SendTicketOTRSStatusPOJO createFromParcel(Parcel in) {
            return new SendTicketOTRSStatusPOJO(in);
        }

        public SendTicketOTRSStatusPOJO[] newArray(int size) {
            return new SendTicketOTRSStatusPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ret_val);
    }

    /**
     * The only declared constructor, so no no-argument constructor exists for this class.
     */
    private SendTicketOTRSStatusPOJO(Parcel in) {
        ret_val = in.readString();
    }
}
