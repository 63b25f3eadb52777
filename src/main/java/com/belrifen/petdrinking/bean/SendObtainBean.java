package com.belrifen.petdrinking.bean;

/**
 * Request body of getobtain (app/user/113): asks for a password-reset code.
 */
public class SendObtainBean {

    private String username;
    private int type;
    private int language;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
