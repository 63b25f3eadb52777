/*
 * Holds a String sn and an int switchX as a Parcelable.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SnAndSwitchBean implements Parcelable {
    private int switchX;
    private String sn;

    /**
     * switchX starts at 0 and sn starts null.
     */
    public SnAndSwitchBean() {
    }

    /**
     * Reads sn before switchX even though the fields are declared the other way round, because
     * writeToParcel writes the string first; the parcel order, not the declaration order, is what
     * must match.
     */
    protected SnAndSwitchBean(Parcel in) {
        sn = in.readString();
        switchX = in.readInt();
    }

    public static final Creator<SnAndSwitchBean> CREATOR = new Creator<SnAndSwitchBean>() {
        @Override
        public SnAndSwitchBean createFromParcel(Parcel in) {
            return new SnAndSwitchBean(in);
        }

        @Override
        public SnAndSwitchBean[] newArray(int size) {
            return new SnAndSwitchBean[size];
        }
    };

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeInt(switchX);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
