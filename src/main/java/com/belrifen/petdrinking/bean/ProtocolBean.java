/*
 * Wraps a single int protocol as a Parcelable, written by writeToParcel and read back by the
 * Parcel constructor that CREATOR calls.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolBean implements Parcelable {

    private int protocol;

    /**
     * Leaves protocol at 0 until setProtocol is called.
     */
    public ProtocolBean() {
    }

    protected ProtocolBean(Parcel in) {
        protocol = in.readInt();
    }

    /**
     * Android looks up this public static field by name to unparcel the class; newArray only
     * allocates and fills nothing.
     */
    public static final Creator<ProtocolBean> CREATOR = new Creator<ProtocolBean>() {
        @Override
        public ProtocolBean createFromParcel(Parcel in) {
            return new ProtocolBean(in);
        }

        @Override
        public ProtocolBean[] newArray(int size) {
            return new ProtocolBean[size];
        }
    };

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocol);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
