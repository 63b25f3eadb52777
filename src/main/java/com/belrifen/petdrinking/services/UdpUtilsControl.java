/*
 * Sends one-off JSON commands to a device over UDP and reports the reply. bindDeviceId and AP76
 * each format a V3-prefixed JSON command, set the shared timeout, and queue sendData, which runs
 * send on a pool thread. send opens a fresh socket, sends one datagram and waits for one reply. It
 * strips the reply's first two characters, parses the rest as JSON and calls onSuccess, or calls
 * onError on any failure or timeout. Listener callbacks therefore run on the pool thread, not on
 * the caller's thread.
 */
package com.belrifen.petdrinking.services;

import com.belrifen.petdrinking.port.UdpUtilsControlListener;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.StaticUtils;
import com.belrifen.petdrinking.utils.ThreadPoolUtil;
import com.belrifen.petdrinking.utils.logger.ILogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Locale;

import org.json.JSONObject;

public class UdpUtilsControl {
    private ThreadPoolUtil threadPoolUtil;

    /**
     * Each command sets this before it is queued, but send reads it only when it runs, so the
     * value used is whatever the last command had set by then.
     */
    private int timeOut = 20000;

    public UdpUtilsControl() {
        threadPoolUtil = new ThreadPoolUtil(1, 5);
    }

    //绑定设备
    public void bindDeviceId(String sn, String regid, String deviceIp, String domain, final UdpUtilsControlListener udpUtilsControlListener) {
        timeOut = 20000;
        // Seconds since the epoch; for example, 12,345,678 ms becomes 12345.
        int time = (int) (System.currentTimeMillis() / 1000);
        int zone = StaticUtils.getZoneOff() + 12;

        // The string values pass through jsonEscape, so a quote or backslash in sn, regid or
        // domain cannot end its JSON string early; time and zone go in as bare numbers.
        final String text = StaticUtils.stringFormat("V3{\"sn\":\"%s\",\"cmd\":73,\"regid\":\"%s\",\"port\":6000,\"time\":%d,\"daylight\":0,\"url\":\"%s\",\"zone\":%d}", jsonEscape(sn), jsonEscape(regid), time, jsonEscape(domain), zone);
        sendData(udpUtilsControlListener, text, deviceIp, Config.UDP_PORT);
    }

    private void sendData(final UdpUtilsControlListener udpUtilsControlListener, final String text, final String strInetAddress, final int port) {
        threadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                send(text, udpUtilsControlListener, strInetAddress, port);
            }
        });
    }

    private String send(String text, UdpUtilsControlListener udpUtilsControlListener, String strInetAddress, int port) {
        // A new 1024-byte buffer is used for each call, so a longer reply is truncated to that
        // size.
        final byte[] revBuf = new byte[1024];
        String result = "";
        JSONObject jsonObject;
        DatagramPacket revPacket = new DatagramPacket(revBuf, revBuf.length);
        DatagramSocket clientSocket = null;

        try {
            InetAddress serverAddress = InetAddress.getByName(strInetAddress);
            ILogger.i("text" + text);
            byte[] data = text.getBytes();
            DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, port);
            // An unbound socket gets a free local port. The reply must come back to that port
            // within timeOut, or receive throws and onError runs.
            clientSocket = new DatagramSocket();
            clientSocket.setSoTimeout(timeOut);
            clientSocket.send(packet);
            clientSocket.receive(revPacket);
            result = new String(revPacket.getData(), 0, revPacket.getLength());
            // 跳过响应开头的两个字符
            jsonObject = new JSONObject(result.substring(2, result.length()));
            ILogger.i("textjson" + jsonObject);
            // onSuccess is inside the try block, so an exception thrown by it also reaches the
            // catch, and onError runs after onSuccess.
            udpUtilsControlListener.onSuccess(jsonObject);
            return result;
        } catch (Exception e) {
            ILogger.i("eeeeeeeeee" + e.toString());
            udpUtilsControlListener.onError();
            e.printStackTrace();
            return result;

        } finally {
            // The per-call socket is closed on every path, whether the call succeeds or fails.
            if (clientSocket != null) clientSocket.close();
        }
    }

    public void AP76(String sn, String pass, String ssid, UdpUtilsControlListener udpUtilsControlListener, String deviceIp) {
        String text = StaticUtils.stringFormat("V3{\"sn\":\"%s\",\"cmd\":76,\"password\":\"%s\",\"ssid\":\"%s\",\"mode\":0}", jsonEscape(sn), jsonEscape(pass), jsonEscape(ssid));
        // Sets a 5000 ms timeout, shorter than the 20000 ms that bindDeviceId sets.
        timeOut = 5000;
        sendData(udpUtilsControlListener, text, deviceIp, Config.UDP_PORT);
    }

    public void onDestory() {
        if (threadPoolUtil != null) threadPoolUtil.shutDownNow();
    }

    private static String jsonEscape(String value) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
