package com.belrifen.petdrinking.bean;

/**
 * Request body of changeDeviceName (app/pww/201): protocol, device serial and new name.
 */
public class ChangeDeviceNameBean extends ProAndSnBean {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
