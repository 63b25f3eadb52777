/*
 * Holds one refresh token string and implements Parcelable so it can be handed between Android
 * components; CREATOR builds it from the Parcel constructor.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RefreshTokenBean implements Parcelable {

    private String refreshToken;

    /**
     * The token stays null until setRefreshToken is called.
     */
    public RefreshTokenBean() {
    }

    /**
     * Reads the single string that writeToParcel writes; a token written as null comes back as
     * null.
     */
    protected RefreshTokenBean(Parcel in) {
        refreshToken = in.readString();
    }

    public static final Creator<RefreshTokenBean> CREATOR = new Creator<RefreshTokenBean>() {
        @Override
        public RefreshTokenBean createFromParcel(Parcel in) {
            return new RefreshTokenBean(in);
        }

        @Override
        public RefreshTokenBean[] newArray(int size) {
            return new RefreshTokenBean[size];
        }
    };

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(refreshToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
