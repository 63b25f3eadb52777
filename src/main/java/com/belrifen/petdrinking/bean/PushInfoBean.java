/*
 * Plain data holder, not Parcelable, that pairs an int language with a nested object holding a
 * registration id and an SDK version string.
 */
package com.belrifen.petdrinking.bean;

public class PushInfoBean {

    private int language;
    /**
     * Null until setAndroidtoken is called, since no constructor creates one.
     */
    private AndroidtokenBean androidtoken;

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public AndroidtokenBean getAndroidtoken() {
        return androidtoken;
    }

    public void setAndroidtoken(AndroidtokenBean androidtoken) {
        this.androidtoken = androidtoken;
    }

    /**
     * Static nested, so it can be created without a PushInfoBean instance; both of its strings
     * start null.
     */
    public static class AndroidtokenBean {

        private String registrationId;
        private String sdkVersion;

        public String getRegistrationId() {
            return registrationId;
        }

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }
    }
}
