package com.belrifen.petdrinking.bean;

/**
 * Request body of changeNickName (app/user/117): the account and its new nickname.
 */
public class ChangNickNameBean {

    private String username;
    private String name;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }
}
