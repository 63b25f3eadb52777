package com.belrifen.petdrinking.bean;

/**
 * Request body of setUserProtocol (app/user/273): isAgree 1 records the user's consent.
 */
public class UserProtocol {

    private int protocol;
    private int isAgree;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }
}
