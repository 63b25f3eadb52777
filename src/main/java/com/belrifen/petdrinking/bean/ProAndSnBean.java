/*
 * Carries an int protocol and a String sn, and implements Parcelable so Android can pass it
 * between components; the Parcel constructor reads the fields in the same order writeToParcel
 * writes them.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProAndSnBean implements Parcelable {
    private int protocol;
    private String sn;

    public ProAndSnBean() {
    }

    /**
     * Must read protocol before sn to mirror writeToParcel; swapping either side would misread the
     * int and string slots.
     */
    protected ProAndSnBean(Parcel in) {
        protocol = in.readInt();
        sn = in.readString();
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(protocol);
        parcel.writeString(sn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProAndSnBean> CREATOR = new Creator<ProAndSnBean>() {
        @Override
        public ProAndSnBean createFromParcel(Parcel in) {
            return new ProAndSnBean(in);
        }

        @Override
        public ProAndSnBean[] newArray(int size) {
            return new ProAndSnBean[size];
        }
    };
}
