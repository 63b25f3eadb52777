/*
 * Finds devices on the local network in repeated UDP rounds. A Handler schedules each round, and a
 * pool thread sends a date-and-time query and then listens for replies. Replies that carry a regid
 * are parsed into UdpDeviceInfo and handed to the listener on the Handler's thread. The
 * synchronized list is shared: the receiving thread adds to it, and the Handler clears it at each
 * round and delivers copies. Call start to begin, success to stop listening while sends go on,
 * stop to close the socket at the next round, and onDestroy to cancel everything.
 */
package com.belrifen.petdrinking.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.belrifen.petdrinking.bean.UdpDeviceInfo;
import com.belrifen.petdrinking.port.UdpDataCallBackListener;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.StaticUtils;
import com.belrifen.petdrinking.utils.ThreadPoolUtil;
import com.belrifen.petdrinking.utils.logger.ILogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PassRouterUpgradeUdp {

    /**
     * Shared between the pool thread, which adds parsed replies, and the Handler thread, which
     * clears and delivers them; the synchronized wrapper guards each single call.
     */
    private List<UdpDeviceInfo> list = Collections.synchronizedList(new ArrayList<>());
    /**
     * Both flags are only ever set to true and nothing here resets them, so after stop() or
     * success() the search cannot be turned back on with this instance.
     */
    private boolean isStop = false;
    private boolean isSuccess = false;
    /**
     * Read and flipped only by sendUdp, once per round.
     */
    private boolean mHostMode = false;
    private UdpDataCallBackListener mListener;
    private int mIntervalTime;
    private Context mContext;
    private DatagramSocket mUdpSocket;
    private DatagramPacket mRecPacket;
    private ThreadPoolUtil threadPoolUtil;
    /**
     * Built at construction on the calling thread's Looper, so the object must be created on a
     * thread that has one, such as the main thread. Both message kinds and the listener callback
     * run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 starts a round: it drops the previous round's replies, hands the
                // send-and-receive work to the pool, and queues the next round after
                // mIntervalTime. With an interval of 0 or less, only this one round runs.
                case 1:
                    list.removeAll(list);
                    threadPoolUtil.execute(new MyRunnable(PassRouterUpgradeUdp.this));
                    if (mIntervalTime > 0) {
                        mHandler.sendEmptyMessageDelayed(1, mIntervalTime);
                    }

                    break;
                // Message 2 is posted after each parsed reply and delivers whatever the list
                // holds. With no listener, the replies stay until the next round clears them.
                case 2:
                    if (list.size() > 0) {
                        // The listener gets a copy, so clearing list below does not empty what it
                        // holds. Only the copied replies are cleared; one added meanwhile by the
                        // worker thread stays for its own delivery.
                        List<UdpDeviceInfo> infos = new ArrayList<>();
                        infos.addAll(list);
                        if (mListener != null) {
                            mListener.callUdpData(infos);
                            list.removeAll(infos);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Holds the owner weakly, so a queued task does not keep it alive; if the owner has been
     * collected, the task does nothing.
     */
    private static class MyRunnable implements Runnable {

        private final WeakReference<PassRouterUpgradeUdp> mUdp;

        private MyRunnable(PassRouterUpgradeUdp udp) {
            this.mUdp = new WeakReference<>(udp);
        }

        @Override
        public void run() {
            PassRouterUpgradeUdp udp = mUdp.get();
            if (udp != null) udp.sendUdp();
        }
    }

    public PassRouterUpgradeUdp(UdpDataCallBackListener listener, int intervalTime, Context context) {
        this.mListener = listener;
        // One 1024-byte buffer is reused for every receive, and a longer datagram is truncated to
        // 1024 bytes.
        byte[] revBuf = new byte[1024];
        this.mIntervalTime = intervalTime;
        this.mContext = context;
        mRecPacket = new DatagramPacket(revBuf, revBuf.length);
        threadPoolUtil = new ThreadPoolUtil(1, 5);

    }

    public void start() {
        start(0);
    }

    /**
     * Removes every pending message, including undelivered reply messages, before scheduling, so
     * repeated calls restart the cycle instead of running two cycles side by side.
     */
    public void start(int delayMillis){
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1, delayMillis);
    }

    private void sendUdp() {
        try {
            // 交替发送到本机IP和广播地址
            InetAddress address = InetAddress.getByName(mHostMode ? Config.UDP_URL : StaticUtils.getIP(mContext));
            mHostMode = !mHostMode;
            String time = StaticUtils.dateFormatForLocale("HH:mm:ss", Locale.US).format(new Date());
            int zone = StaticUtils.getZoneOff();
            // The zone offset is sent plus 12; for example, an offset of -5 goes out as 7.
            String text = StaticUtils.stringFormat("00dv=all,%s,%s,%d;", StaticUtils.getCurrentDate(), time, zone + 12);
            ILogger.i("textUDP发送：" + text);
            byte[] bytes = text.getBytes();
            DatagramPacket dgp = new DatagramPacket(bytes, bytes.length, address, Config.UDP_PORT);
            if (mUdpSocket == null) {
                // Created once and kept across rounds, bound to Config.UDP_PORT3 so that replies
                // come in on a fixed local port. setReuseAddress comes before bind, the only point
                // where it takes effect.
                mUdpSocket = new DatagramSocket(null);
                mUdpSocket.setReuseAddress(true);
                // A receive gives up after a fifth of the interval, so a round's receives end
                // before the next round and its pool thread is free for it.
                mUdpSocket.setSoTimeout(mIntervalTime / 5);
                mUdpSocket.bind(new InetSocketAddress(Config.UDP_PORT3));
            }
            //已停止则关闭套接字
            if (isStop) {
                mUdpSocket.close();
                return;
            }
            int i = 0;
            mUdpSocket.send(dgp);
            // At most four receives per round (i from 0 to 3), ended early by success(). Each
            // receive waits for a packet at most a fifth of the interval.
            while (!isSuccess && i <= 3) {
                i++;
                // receive() shrinks the packet length to the size of the last datagram, so the
                // length is reset to the full buffer here. Without this, a longer reply would be
                // cut to the previous length.
                mRecPacket.setLength(1024);
                socket(mUdpSocket, mRecPacket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each receive holds both this object's lock and the Context's lock. A timeout just returns,
     * while any other I/O error, including the one caused by a close from onDestroy, closes the
     * socket.
     */
    public synchronized void socket(DatagramSocket socket, DatagramPacket packet) {
        synchronized (mContext) {
            try {
                socket.receive(packet);
                ILogger.e("aaaaa111111111111111111111   " + packet.getAddress().getHostAddress());
                String result = new String(packet.getData(), 0, packet.getLength());
                // The sender's address is passed on so that parseResult can store it as the
                // device's url.
                parseResult(result, packet.getAddress().getHostAddress());
            } catch (SocketTimeoutException e) {
                // No reply in time; the socket stays open for the next receive.
            } catch (IOException e) {
                socket.close();
                // The next round then binds a new socket instead of sending on this closed one.
                if (mUdpSocket == socket) mUdpSocket = null;
            }
        }

    }

    private synchronized void parseResult(String result, String url) {
        JSONObject jsonObject;
        try {
            // The reply must be a JSON object containing a data object; otherwise a JSONException
            // skips it and no delivery message is posted.
            jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("data");
            Gson gson = new Gson();
            UdpDeviceInfo udpDeviceInfo;
            // Only replies whose data has regid become devices. The sender's IP is added as url
            // before Gson maps the object onto UdpDeviceInfo.
            if (jsonObject.has("regid")) {
                jsonObject.put("url", url);
                udpDeviceInfo = gson.fromJson(jsonObject.toString(), UdpDeviceInfo.class);

                list.add(udpDeviceInfo);
                ILogger.e("aaaaa2222222222222222222" + udpDeviceInfo.getUrl());
            }
            // Posted for every parsed reply, with or without regid; message 2 does nothing when
            // the list is empty.
            mHandler.sendEmptyMessageDelayed(2, 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onDestroy() {
        // Cancels both the scheduled rounds and any pending deliveries, then stops the pool and
        // closes the socket, which ends a blocked receive with an exception.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (threadPoolUtil != null) threadPoolUtil.shutDownNow();
        if (mUdpSocket != null) mUdpSocket.close();
    }

    public void stop() {
        // sendUdp reads this at the start of the next round and closes the socket there.
        this.isStop = true;
    }

    public void success() {
        // Ends the receive loop at its next check; later rounds still send but no longer listen.
        this.isSuccess = true;
    }

}
