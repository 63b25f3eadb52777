/*
 * Gson fills the fields from the login reply, and the whole object is saved with Java
 * serialization. Only username, name and avatar have setters, so these profile fields can change
 * in the saved copy while the tokens and url keep their server values.
 */
package com.belrifen.petdrinking.bean;

import java.io.Serializable;

/**
 * Reply data of login / thirdLogin (app/user/101). Serializable because it is stored with
 * Preferences.putObject under "mainLoginBean".
 */
public class MainLoginBean implements Serializable {

    /**
     * Fixed so that stored copies still read back after compatible changes to the class. Changing
     * it makes an earlier stored object fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String refreshToken;
    /**
     * A long, and 0 if the reply lacks the key.
     */
    private long expiresIn;
    private String url;
    private String username;
    private String name;
    private String avatar;
    private String regid;
    private String domain;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRegid() {
        return regid;
    }

    public String getDomain() {
        return domain;
    }
}
