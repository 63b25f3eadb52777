package com.belrifen.petdrinking.bean;

/**
 * Request body of changePsdFromOld (app/user/124): changes the password given the current one.
 */
public class ChangePsdOldNewBean {

    private String username;
    private String oldPassword;
    private String newPassword;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
