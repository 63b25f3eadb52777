/*
 * Holds two ints, protocol and language, and is Parcelable so they can travel in an Intent or
 * Bundle; CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolAndLanguageBean implements Parcelable {
    private int protocol;
    private int language;

    /**
     * The no-arg constructor leaves both fields at 0 until the setters run.
     */
    public ProtocolAndLanguageBean() {
    }

    /**
     * Both fields are ints, so a swapped read order would not fail but would silently exchange
     * protocol and language; keep it matched to writeToParcel.
     */
    protected ProtocolAndLanguageBean(Parcel in) {
        protocol = in.readInt();
        language = in.readInt();
    }

    public static final Creator<ProtocolAndLanguageBean> CREATOR = new Creator<ProtocolAndLanguageBean>() {
        @Override
        public ProtocolAndLanguageBean createFromParcel(Parcel in) {
            return new ProtocolAndLanguageBean(in);
        }

        @Override
        public ProtocolAndLanguageBean[] newArray(int size) {
            return new ProtocolAndLanguageBean[size];
        }
    };

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocol);
        dest.writeInt(language);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
