package com.belrifen.petdrinking.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of setDeviceOnOff (app/pww/21101): protocol and serial plus the switch. The server
 * key is "switch", a Java keyword, hence the field name switchX.
 */
public class DeviceOnOffBean extends ProAndSnBean {

    @SerializedName("switch")
    private int switchX;

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }
}
