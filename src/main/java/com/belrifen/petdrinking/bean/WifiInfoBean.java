/*
 * Carries a Wi-Fi ssid, a psd string and a boolean ischeck as a Parcelable, and gives a toString
 * that lists all three fields.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiInfoBean implements Parcelable {
    private String ssid;
    private String psd;
    private boolean ischeck;

    /**
     * Both strings start null and ischeck starts false.
     */
    public WifiInfoBean() {
    }

    /**
     * Reads ssid, then psd, then the flag byte, the same order writeToParcel uses.
     */
    protected WifiInfoBean(Parcel in) {
        ssid = in.readString();
        psd = in.readString();
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and this
        // read treats any nonzero byte as true.
        ischeck = in.readByte() != 0;
    }

    public static final Creator<WifiInfoBean> CREATOR = new Creator<WifiInfoBean>() {
        @Override
        public WifiInfoBean createFromParcel(Parcel in) {
            return new WifiInfoBean(in);
        }

        @Override
        public WifiInfoBean[] newArray(int size) {
            return new WifiInfoBean[size];
        }
    };

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    @Override
    public String toString() {
        return "WifiInfoBean{" +
                "ssid='" + ssid + '\'' +
                ", psd='" + psd + '\'' +
                ", ischeck=" + ischeck +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(psd);
        dest.writeByte((byte) (ischeck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
