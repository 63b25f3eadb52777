package com.belrifen.petdrinking.bean;

import java.util.List;

/**
 * Request body of setLedMode (app/pww/21104). section ([startMin, endMin]) is left out of the
 * JSON when not set.
 */
public class LedModeBean {

    private int protocol;
    private String sn;
    private int led;
    private int ledmode;
    private List<Integer> section;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public void setLedmode(int ledmode) {
        this.ledmode = ledmode;
    }

    public void setSection(List<Integer> section) {
        this.section = section;
    }
}
