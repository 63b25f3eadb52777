package com.belrifen.petdrinking.bean;

import android.os.Parcel;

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
     * One pet: the pet of SetPetsToNetBean (type code: cats 100-103, dogs 200-204; birthday epoch
     * seconds; weight grams) plus its picture url. year is set on the client only (the age text
     * picked on the birthday screen). Parcelable, because it is handed on in a Bundle ("petBean").
     */
    public static class PetBean extends SetPetsToNetBean.PetBean {

        private String url;
        private String year;

        public PetBean() {
        }

        /**
         * The parent's fields first, then url and year, as in writeToParcel.
         */
        protected PetBean(Parcel in) {
            super(in);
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
            super.writeToParcel(dest, flags);
            dest.writeString(url);
            dest.writeString(year);
        }
    }
}
