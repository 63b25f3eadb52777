package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the add-pet screens collect step by step, handed from one screen to the next in a Bundle
 * ("petsInfoBean"). gender holds the pet type code (e.g. 100 male cat), birthday in epoch
 * seconds, weight the number as typed.
 */
public class MyPetChoosesInfoBean implements Parcelable {

    private String species;
    private String name;
    private int gender;
    private int birthday;
    private double weight;
    private String defaultPortraitPath;
    private String petBreed;

    public MyPetChoosesInfoBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MyPetChoosesInfoBean(Parcel in) {
        species = in.readString();
        name = in.readString();
        gender = in.readInt();
        birthday = in.readInt();
        weight = in.readDouble();
        defaultPortraitPath = in.readString();
        petBreed = in.readString();
    }

    public static final Creator<MyPetChoosesInfoBean> CREATOR = new Creator<MyPetChoosesInfoBean>() {
        @Override
        public MyPetChoosesInfoBean createFromParcel(Parcel in) {
            return new MyPetChoosesInfoBean(in);
        }

        @Override
        public MyPetChoosesInfoBean[] newArray(int size) {
            return new MyPetChoosesInfoBean[size];
        }
    };

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * No screen sets it, so it stays null (and is left out of the request JSON).
     */
    public String getDefaultPortraitPath() {
        return defaultPortraitPath;
    }

    /**
     * No screen sets it, so it stays null (and is left out of the request JSON).
     */
    public String getPetBreed() {
        return petBreed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(species);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeInt(birthday);
        dest.writeDouble(weight);
        dest.writeString(defaultPortraitPath);
        dest.writeString(petBreed);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
