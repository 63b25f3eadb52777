package com.belrifen.petdrinking.bean;

/**
 * Request body of setUserProtocol (app/user/273): UserTerms' isAgree (1 records the user's
 * consent) with the protocol.
 */
public class UserProtocol extends UserTerms {

    private int protocol;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
