/*
 * Pairs an int protocol and an int mode with a nested PetBean describing one pet, and makes both
 * levels Parcelable. The outer writeToParcel writes its two ints and then hands pet to
 * writeParcelable, which records the class name before PetBean's own fields. The outer Parcel
 * constructor reads the same two ints and then calls readParcelable with PetBean's class loader,
 * which finds PetBean.CREATOR and rebuilds the pet. Both levels must keep write and read order
 * matched field by field.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SetPetsToNetBean implements Parcelable {

    private int protocol;
    private int mode;
    /**
     * May be null; writeParcelable and readParcelable carry a null pet through as null.
     */
    private PetBean pet;

    public SetPetsToNetBean() {
    }

    protected SetPetsToNetBean(Parcel in) {
        protocol = in.readInt();
        mode = in.readInt();
        // The class loader passed here lets readParcelable resolve the PetBean class name that
        // writeParcelable wrote.
        pet = in.readParcelable(PetBean.class.getClassLoader());
    }

    public static final Creator<SetPetsToNetBean> CREATOR = new Creator<SetPetsToNetBean>() {
        @Override
        public SetPetsToNetBean createFromParcel(Parcel in) {
            return new SetPetsToNetBean(in);
        }

        @Override
        public SetPetsToNetBean[] newArray(int size) {
            return new SetPetsToNetBean[size];
        }
    };

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public PetBean getPet() {
        return pet;
    }

    public void setPet(PetBean pet) {
        this.pet = pet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protocol);
        dest.writeInt(mode);
        // Passes flags on, so PetBean sees the same write flags as the outer bean.
        dest.writeParcelable(pet, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static nested Parcelable that can also be parcelled on its own, outside SetPetsToNetBean.
     */
    public static class PetBean implements Parcelable {

        /**
         * A long, so it uses the readLong and writeLong pair, unlike the int fields.
         */
        private long id;
        private String name;
        private int type;
        private int birthday;
        private int weight;
        private String petBreed;
        private String defaultPortraitPath;

        public PetBean() {
        }

        /**
         * Reads id as a long, then the strings and ints in exactly the order writeToParcel writes
         * them: id, name, type, birthday, weight, petBreed, defaultPortraitPath.
         */
        protected PetBean(Parcel in) {
            id = in.readLong();
            name = in.readString();
            type = in.readInt();
            birthday = in.readInt();
            weight = in.readInt();
            petBreed = in.readString();
            defaultPortraitPath = in.readString();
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

        public String getPetBreed() {
            return petBreed;
        }

        public void setPetBreed(String petBreed) {
            this.petBreed = petBreed;
        }

        public String getDefaultPortraitPath() {
            return defaultPortraitPath;
        }

        public void setDefaultPortraitPath(String defaultPortraitPath) {
            this.defaultPortraitPath = defaultPortraitPath;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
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


        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // This sequence is the format that the PetBean Parcel constructor reads back, so any
            // added field must go in at the same position on both sides.
            parcel.writeLong(id);
            parcel.writeString(name);
            parcel.writeInt(type);
            parcel.writeInt(birthday);
            parcel.writeInt(weight);
            parcel.writeString(petBreed);
            parcel.writeString(defaultPortraitPath);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
