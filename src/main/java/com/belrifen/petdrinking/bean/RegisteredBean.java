/*
 * Setters are the only public members, so the values can be read back only by reflection, as a
 * JSON serializer does.
 */
package com.belrifen.petdrinking.bean;

/**
 * Request body of register (app/user/110).
 */
public class RegisteredBean {

    private String username;
    private String password;
    private String oem;
    /**
     * The region is its own RegionBean object, so country and timezone form a nested group rather
     * than top-level fields.
     */
    private RegionBean region;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    /**
     * Stores the reference as given, so later changes to that RegionBean show in this request.
     */
    public void setRegion(RegionBean region) {
        this.region = region;
    }

    /**
     * Static nested region object of RegisteredBean (country code and time-zone id).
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
}
