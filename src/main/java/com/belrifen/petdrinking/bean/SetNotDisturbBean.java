package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable holding a protocol, an en int and a time list.
 */
public class SetNotDisturbBean implements Parcelable {

    private int protocol;
    private int en;
    private List<Integer> time;

    public SetNotDisturbBean() {
    }

    /**
     * Reads protocol, en and the time list, as writeToParcel writes them, in the same order.
     */
    protected SetNotDisturbBean(Parcel in) {
        protocol = in.readInt();
        en = in.readInt();
        time = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<SetNotDisturbBean> CREATOR = new Creator<SetNotDisturbBean>() {
        @Override
        public SetNotDisturbBean createFromParcel(Parcel in) {
            return new SetNotDisturbBean(in);
        }

        @Override
        public SetNotDisturbBean[] newArray(int size) {
            return new SetNotDisturbBean[size];
        }
    };

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    /**
     * Null until setTime is called, or as read back from a parcel of a bean without one.
     */
    public List<Integer> getTime() {
        return time;
    }

    public void setTime(List<Integer> time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocol);
        dest.writeInt(en);
        dest.writeList(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
