/*
 * Carries an int protocol and a String dev as a Parcelable; writeToParcel and the Parcel
 * constructor use one fixed order, the int first and then the string.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchAllDeviceBean implements Parcelable {

    private int protocol;
    private String dev;

    /**
     * The default constructor leaves protocol at 0 and dev null until the setters fill them.
     */
    public SearchAllDeviceBean() {
    }

    /**
     * The order must mirror writeToParcel: protocol, then dev.
     */
    protected SearchAllDeviceBean(Parcel in) {
        protocol = in.readInt();
        dev = in.readString();
    }

    /**
     * The framework uses this to rebuild instances; newArray returns an array of nulls of the
     * given size.
     */
    public static final Creator<SearchAllDeviceBean> CREATOR = new Creator<SearchAllDeviceBean>() {
        @Override
        public SearchAllDeviceBean createFromParcel(Parcel in) {
            return new SearchAllDeviceBean(in);
        }

        @Override
        public SearchAllDeviceBean[] newArray(int size) {
            return new SearchAllDeviceBean[size];
        }
    };

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocol);
        dest.writeString(dev);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
