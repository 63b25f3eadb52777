package com.belrifen.petdrinking.bean;

/**
 * Request body of thirdLogin (app/user/101). username is the provider prefix plus the user id,
 * password the provider token; nocheck 1 asks the server to skip the password check.
 */
public class ThirdLoginBean {

    private String username;
    private String password;
    private int mobile;
    private int nocheck;
    private int language;
    private String token;
    private AndroidtokenBean androidtoken;
    private RegionBean region;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public void setNocheck(int nocheck) {
        this.nocheck = nocheck;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAndroidtoken(AndroidtokenBean androidtoken) {
        this.androidtoken = androidtoken;
    }

    public void setRegion(RegionBean region) {
        this.region = region;
    }

    /**
     * Static nested region object of ThirdLoginBean (country code and time-zone id).
     */
    public static class RegionBean {

        private String country;
        private String timezone;

        public void setCountry(String country) {
            this.country = country;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }
    }

    /**
     * Static nested push-token object of ThirdLoginBean.
     */
    public static class AndroidtokenBean {

        private String registrationId;
        private String sdkVersion;

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }
    }
}
