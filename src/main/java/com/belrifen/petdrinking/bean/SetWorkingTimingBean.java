package com.belrifen.petdrinking.bean;

import java.util.List;

/**
 * Request body of setWorkingTimingSwitch (app/pww/21102): en flag and time as
 * [startMin, endMin].
 */
public class SetWorkingTimingBean {

    private int protocol;
    private String sn;
    private int en;
    private List<Integer> time;

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public void setTime(List<Integer> time) {
        this.time = time;
    }
}
