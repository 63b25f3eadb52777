package com.belrifen.petdrinking.bean;

/**
 * Request body of setWorkingTimingSwitch (app/pww/21102): the no-disturb shape (protocol, en flag,
 * time as [startMin, endMin]) for one device serial.
 */
public class SetWorkingTimingBean extends SetNotDisturbBean {

    private String sn;

    public void setSn(String sn) {
        this.sn = sn;
    }
}
