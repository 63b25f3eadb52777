package com.belrifen.petdrinking.bean;

import java.util.List;

/**
 * Reply data of searchDeviceTiming (app/pww/31102) and searchNotDisturbInfo (app/user/507):
 * the en flag and time as [startMin, endMin].
 */
public class DeviceTimingBean {

    private int en;
    private List<Integer> time;

    public int getEn() {
        return en;
    }

    public List<Integer> getTime() {
        return time;
    }
}
