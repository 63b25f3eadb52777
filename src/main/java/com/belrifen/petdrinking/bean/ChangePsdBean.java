package com.belrifen.petdrinking.bean;

/**
 * Request body of changePsd (app/user/123): resets the password with the code sent by e-mail.
 */
public class ChangePsdBean {

    private String username;
    private String auth;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
