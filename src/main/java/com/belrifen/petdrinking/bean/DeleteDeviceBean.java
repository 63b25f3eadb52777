package com.belrifen.petdrinking.bean;

/**
 * Request body of deleteDevice (app/user/120): protocol and serial; op 2 unbinds the device from
 * the user.
 */
public class DeleteDeviceBean extends ProAndSnBean {

    private int op;

    public void setOp(int op) {
        this.op = op;
    }
}
