/*
 * Stand-in for DataDroid's Request (DataDroid is served by no registry): a request type with its
 * parameters; two requests are equal when both are equal.
 */
package com.foxykeep.datadroid.requestmanager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Request implements Parcelable {

    private final int mRequestType;
    private boolean mMemoryCacheEnabled;
    private final Bundle mParams;

    public Request(int requestType) {
        mRequestType = requestType;
        mParams = new Bundle();
    }

    private Request(Parcel in) {
        mRequestType = in.readInt();
        mMemoryCacheEnabled = in.readInt() == 1;
        mParams = in.readBundle(getClass().getClassLoader());
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        mMemoryCacheEnabled = enabled;
    }

    public boolean isMemoryCacheEnabled() {
        return mMemoryCacheEnabled;
    }

    public Request put(String name, String value) {
        mParams.putString(name, value);
        return this;
    }

    public Request put(String name, int value) {
        mParams.putInt(name, value);
        return this;
    }

    public Request put(String name, boolean value) {
        mParams.putBoolean(name, value);
        return this;
    }

    public Request put(String name, Parcelable value) {
        mParams.putParcelable(name, value);
        return this;
    }

    public boolean contains(String name) {
        return mParams.containsKey(name);
    }

    public String getString(String name) {
        return mParams.getString(name);
    }

    public int getInt(String name) {
        return mParams.getInt(name);
    }

    public String getIntAsString(String name) {
        return String.valueOf(mParams.getInt(name));
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String name) {
        return (T) mParams.getParcelable(name);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Request)) {
            return false;
        }
        Request other = (Request) o;
        if (mRequestType != other.mRequestType || !mParams.keySet().equals(other.mParams.keySet())) {
            return false;
        }
        for (String key : mParams.keySet()) {
            if (!Objects.equals(mParams.get(key), other.mParams.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return mRequestType * 31 + mParams.keySet().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRequestType);
        dest.writeInt(mMemoryCacheEnabled ? 1 : 0);
        dest.writeBundle(mParams);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
