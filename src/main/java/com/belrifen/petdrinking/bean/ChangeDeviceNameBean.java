package com.belrifen.petdrinking.bean;

/**
 * Request body of changeDeviceName (app/pww/201): protocol, device serial and new name.
 */
public class ChangeDeviceNameBean {

    private int protocol;
    private String sn;
    private String name;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }
}
