/*
 * Gson maps the reply's "dev" array to a list of DevBean. Each DevBean can be passed between
 * screens as a Parcelable, and writeToParcel and the Parcel constructor must keep the same field
 * order. Name is the only field with a setter, so a local copy can take a new name while the other
 * fields stay as the server reported them.
 */
package com.belrifen.petdrinking.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply data of searchAllDevice (app/user/500): the user's devices.
 */
public class DeviceBean {

    /**
     * Gson leaves this null when the reply has no "dev" key.
     */
    private List<DevBean> dev;

    public List<DevBean> getDev() {
        return dev;
    }

    /**
     * One bound device. line is 1 online, 0 offline. Parcelable, because it is handed on in a
     * Bundle ("deviceInfo", "bean").
     */
    public static class DevBean implements Parcelable {

        private String sn;
        private String name;
        private int line;
        private String ver;
        private String sak;
        private String mac;
        private String ip;

        public DevBean() {
        }

        /**
         * Reads sn, name, line, ver, sak, mac and ip, the order writeToParcel writes them.
         */
        protected DevBean(Parcel in) {
            sn = in.readString();
            name = in.readString();
            line = in.readInt();
            ver = in.readString();
            sak = in.readString();
            mac = in.readString();
            ip = in.readString();
        }

        /**
         * The Parcelable contract needs this public static field named CREATOR to rebuild
         * instances and arrays from a Parcel.
         */
        public static final Creator<DevBean> CREATOR = new Creator<DevBean>() {
            @Override
            public DevBean createFromParcel(Parcel in) {
                return new DevBean(in);
            }

            @Override
            public DevBean[] newArray(int size) {
                return new DevBean[size];
            }
        };

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLine() {
            return line;
        }

        public String getVer() {
            return ver;
        }

        public String getSak() {
            return sak;
        }

        public String getMac() {
            return mac;
        }

        public String getIp() {
            return ip;
        }

        @Override
        public String toString() {
            // Prints all seven fields; null strings appear as null.
            return "DevBean{" +
                    "sn='" + sn + '\'' +
                    ", name='" + name + '\'' +
                    ", line=" + line +
                    ", ver='" + ver + '\'' +
                    ", sak='" + sak + '\'' +
                    ", mac='" + mac + '\'' +
                    ", ip='" + ip + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sn);
            dest.writeString(name);
            dest.writeInt(line);
            dest.writeString(ver);
            dest.writeString(sak);
            dest.writeString(mac);
            dest.writeString(ip);
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }
    }
}
