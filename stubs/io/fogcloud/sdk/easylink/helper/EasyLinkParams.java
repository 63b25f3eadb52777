// Stand-in for the EasyLink SDK (io.fogcloud.sdk.easylink), which no registry serves: what
// EasyLink sends and for how long.
package io.fogcloud.sdk.easylink.helper;

public class EasyLinkParams {
    public String ssid;
    public String password;
    /** How long to keep sending, in ms. */
    public int runSecond = 60000;
    /** Pause between two packets, in ms. */
    public int sleeptime = 50;
}
