/*
 * Gson fills the fields from the status reply. Only switchX has a setter, so the local copy's
 * switch can change while the other readings stay as reported.
 */
package com.belrifen.petdrinking.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply data of searchDeviceStatus (app/pww/31101). switchX carries the "switch" key;
 * section is [startMin, endMin] of the timed dimming.
 */
public class DeviceStatusBean {

    /**
     * The annotation maps the JSON key "switch" to this field, both when reading and when writing.
     */
    @SerializedName("switch")
    private int switchX;
    private int tds;
    private int level;
    private int watertime;
    private int filtertime;
    private int motortime;
    private int led;
    private int ledmode;
    /**
     * Gson leaves this null if the reply has no "section" key. Check for null and for two entries
     * before reading indexes 0 and 1.
     */
    private List<Integer> section;

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public int getTds() {
        return tds;
    }

    public int getLevel() {
        return level;
    }

    public int getWatertime() {
        return watertime;
    }

    public int getFiltertime() {
        return filtertime;
    }

    public int getMotortime() {
        return motortime;
    }

    public int getLed() {
        return led;
    }

    public int getLedmode() {
        return ledmode;
    }

    public List<Integer> getSection() {
        return section;
    }
}
