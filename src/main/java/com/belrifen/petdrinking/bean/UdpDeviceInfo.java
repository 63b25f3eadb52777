package com.belrifen.petdrinking.bean;

/**
 * A device's UDP reply (its "data" object). url is the sender address added by
 * PassRouterUpgradeUdp before parsing.
 */
public class UdpDeviceInfo {

    private String sn;
    private String regid;
    private String url;

    public String getSn() {
        return sn;
    }

    public String getRegid() {
        return regid;
    }

    public String getUrl() {
        return url;
    }
}
