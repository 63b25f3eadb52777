/*
 * Receives results found over UDP, either as parsed UdpDeviceInfo objects or as raw strings.
 */
package com.belrifen.petdrinking.port;

import com.belrifen.petdrinking.bean.UdpDeviceInfo;

import java.util.List;

public interface UdpDataCallBackListener {

    void callUdpData(List<UdpDeviceInfo> list);

    void callUdpDataString(List<String> list);

}
