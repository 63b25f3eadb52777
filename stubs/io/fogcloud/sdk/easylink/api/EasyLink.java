// Stand-in for the EasyLink SDK (io.fogcloud.sdk.easylink), which no registry serves: it sends
// nothing over the radio; it checks the parameters and reports start and stop (on request or
// after runSecond) through the callback on the main looper.
package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

public class EasyLink {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_EMPTY_SSID = 1;
    private static final int CODE_BUSY = 2;

    private final Handler handler;
    private boolean running;
    private Runnable timeout;

    public EasyLink(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void startEasyLink(EasyLinkParams params, final EasyLinkCallBack callBack) {
        if (params == null || TextUtils.isEmpty(params.ssid)) {
            post(callBack, false, CODE_EMPTY_SSID, "ssid is empty");
            return;
        }
        if (running) {
            post(callBack, false, CODE_BUSY, "EasyLink is already running");
            return;
        }
        running = true;
        post(callBack, true, CODE_SUCCESS, "EasyLink started, ssid " + params.ssid);
        if (params.runSecond > 0) {
            timeout = new Runnable() {
                @Override
                public void run() {
                    stopEasyLink(callBack);
                }
            };
            handler.postDelayed(timeout, params.runSecond);
        }
    }

    public void stopEasyLink(EasyLinkCallBack callBack) {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        // Stopping is always granted, even when nothing is being sent.
        running = false;
        post(callBack, true, CODE_SUCCESS, "EasyLink stopped");
    }

    private void post(final EasyLinkCallBack callBack, final boolean success, final int code, final String message) {
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSuccess(code, message);
                } else {
                    callBack.onFailure(code, message);
                }
            }
        });
    }
}
