package com.belrifen.petdrinking.bean;

/**
 * Request body of deleteDevice (app/user/120); op 2 unbinds the device from the user.
 */
public class DeleteDeviceBean {

    private int protocol;
    private int op;
    private String sn;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
