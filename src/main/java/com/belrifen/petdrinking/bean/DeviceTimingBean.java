package com.belrifen.petdrinking.bean;

/**
 * Reply data of searchDeviceTiming (app/pww/31102) and searchNotDisturbInfo (app/user/507): the
 * no-disturb shape, en flag and time as [startMin, endMin].
 */
public class DeviceTimingBean extends SetNotDisturbBean {
}
