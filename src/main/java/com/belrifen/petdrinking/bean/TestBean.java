package com.belrifen.petdrinking.bean;

/**
 * Request body of ServiceUtils.test (app/user/100), which only serializes it.
 */
public class TestBean {

    private int protocol;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
