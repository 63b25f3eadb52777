package com.belrifen.petdrinking.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of setDeviceOnOff (app/pww/21101). The server key is "switch", a Java keyword,
 * hence the field name switchX.
 */
public class DeviceOnOffBean {

    private int protocol;
    private String sn;
    @SerializedName("switch")
    private int switchX;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }
}
