/*
 * A plain holder: each field has a getter and a setter, and it is saved whole with Java
 * serialization.
 */
package com.belrifen.petdrinking.bean;

import java.io.Serializable;

/**
 * Device name and main picture path, stored with Preferences.putObject under
 * "deviceAndPicMain".
 */
public class NameAndPicBean implements Serializable {

    /**
     * Fixed so that a stored copy still reads back after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String mainPic;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMainPic() {
        return mainPic;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }
}
