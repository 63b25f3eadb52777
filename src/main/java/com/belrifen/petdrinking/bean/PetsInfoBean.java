package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply data of searchPetsInfo (app/pet/505): the user's pets.
 */
public class PetsInfoBean {

    private List<PetBean> pet;

    public List<PetBean> getPet() {
        return pet;
    }

    /**
     * One pet. type is the type code (cats 100-103, dogs 200-204), birthday epoch seconds, weight
     * grams. year is set on the client only (the age text picked on the birthday screen).
     * Parcelable, because it is handed on in a Bundle ("petBean").
     */
    public static class PetBean implements Parcelable {

        private long id;
        private String name;
        private int type;
        private int birthday;
        private int weight;
        private String petBreed;
        private String defaultPortraitPath;
        private String url;
        private String year;

        public PetBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them; id is a long.
         */
        protected PetBean(Parcel in) {
            id = in.readLong();
            name = in.readString();
            type = in.readInt();
            birthday = in.readInt();
            weight = in.readInt();
            petBreed = in.readString();
            defaultPortraitPath = in.readString();
            url = in.readString();
            year = in.readString();
        }

        public static final Creator<PetBean> CREATOR = new Creator<PetBean>() {
            @Override
            public PetBean createFromParcel(Parcel in) {
                return new PetBean(in);
            }

            @Override
            public PetBean[] newArray(int size) {
                return new PetBean[size];
            }
        };

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getBirthday() {
            return birthday;
        }

        public void setBirthday(int birthday) {
            this.birthday = birthday;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public String getPetBreed() {
            return petBreed;
        }

        public String getDefaultPortraitPath() {
            return defaultPortraitPath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeInt(birthday);
            dest.writeInt(weight);
            dest.writeString(petBreed);
            dest.writeString(defaultPortraitPath);
            dest.writeString(url);
            dest.writeString(year);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
