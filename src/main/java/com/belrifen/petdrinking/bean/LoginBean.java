/*
 * Filled through setters and serialized by Gson. The nested classes add no fields to their
 * parents, so the region and androidtoken objects have the same JSON shape as registration's and
 * PushInfoBean's. Only username and password can be read back.
 */
package com.belrifen.petdrinking.bean;

/**
 * Request body of login (app/user/101), with nested region and push-token objects.
 */
public class LoginBean {

    private String username;
    private String password;
    /**
     * An int, so it is always sent: 0 when setMobile is never called, unlike the string fields,
     * which Gson leaves out while null.
     */
    private int mobile;
    private String appVersion;
    private int language;
    private String token;
    private RegionBean region;
    private AndroidtokenBean androidtoken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegion(RegionBean region) {
        this.region = region;
    }

    public void setAndroidtoken(AndroidtokenBean androidtoken) {
        this.androidtoken = androidtoken;
    }

    /**
     * The region object, the same as registration's.
     */
    public static class RegionBean extends RegisteredBean.RegionBean {
    }

    /**
     * The push-token object, the same as PushInfoBean's.
     */
    public static class AndroidtokenBean extends PushInfoBean.AndroidtokenBean {
    }
}
