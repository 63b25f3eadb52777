/*
 * Drives the third pairing step: it finds an unbound device by UDP broadcast, binds its serial to
 * the logged-in account, sends it the Wi-Fi SSID and password, then polls the server device list
 * until that serial appears. Every stage is chained through mHandler messages (STEP1 to STEP5 plus
 * retry and failure codes), so each callback only schedules the next message. The shared fields
 * mSn, mUdpDeviceInfo and sendName carry data from one stage to the next. A 150-second countdown
 * started in onResume ends the flow with a connection error, and clearTask cancels the network
 * call, timer, pending messages and UDP work before the screen is left. setStep updates the three
 * on-screen step rows as each stage starts and finishes.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.github.ybq.android.spinkit.style.PulseRing;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.SearchAllDeviceBean;
import com.belrifen.petdrinking.bean.UdpDeviceInfo;
import com.belrifen.petdrinking.deletages.SearchDeviceNewDelegate;
import com.belrifen.petdrinking.port.UdpDataCallBackListener;
import com.belrifen.petdrinking.port.UdpUtilsControlListener;
import com.belrifen.petdrinking.services.PassRouterUpgradeUdp;
import com.belrifen.petdrinking.services.UdpUtilsControl;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.logger.ILogger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 连接第三步 查找设备
 */
public class ApSearchDeviceActivity extends ActivityPresenter<SearchDeviceNewDelegate> implements View.OnClickListener {
    /**
     * Handler message codes for the pairing chain: STEP1 starts UDP discovery, STEP2 binds, STEP3
     * sends the Wi-Fi details, and STEP4 and STEP5 only animate the last row before leaving. The
     * plain value 1 is used separately for discovered-device messages, so none of these codes may
     * take that value.
     */
    private final int STEP1 = 101;
    private final int STEP2 = 102;
    private final int STEP3 = 103;
    private final int STEP4 = 104;
    private final int STEP5 = 105;
    private final int BING_ACCOUNT = 108;
    private final int QUERY_FAILURE = 109;
    private final int SEARCH_ALL_DEVICE = 110;
    private final int UDP_AP76 = 111;

    /**
     * 2 × 60 000 + 30 000 = 150 000 ms, the whole budget before MyCount reports a failure.
     */
    private static final long SEARCH_TIMEOUT = 60 * 1000 * 2 + 30 * 1000;
    private PulseRing mPulseRing;
    private Call<JsonObject> mCall;
    private DeviceBean mDeviceBean;
    /**
     * Time of the last back press that was swallowed; starting at 0 means the first press is
     * always treated as the first of a pair.
     */
    private long firstTime = 0;
    private MyCount myCount;
    /**
     * Serial of the chosen device; it stays empty until the first accepted UDP reply, and
     * udpDataSuccess takes a device only while it is empty.
     */
    private String mSn = "";
    /**
     * Device name taken from the server list and passed to ConnectSuccessActivity.
     */
    private String sendName = "";
    private UdpUtilsControl mUdpUtilsControl;
    /**
     * Counts AP76 retries in UDP_AP76; STEP4 resets it.
     */
    private byte send76UdpCount = 0;
    private UdpDeviceInfo mUdpDeviceInfo;
    /**
     * One-shot guards: isFirstSn keeps only the first discovered serial, isFirstGoSuccess stops a
     * second launch of the success screen, and isFirstGoStep3 stops repeated list polls from
     * scheduling STEP4 more than once.
     */
    private boolean isFirstSn = true;
    private boolean isFirstGoSuccess = true;
    private boolean isFirstGoStep3 = true;

    @Override
    protected Class<SearchDeviceNewDelegate> getDelegateClass() {
        return SearchDeviceNewDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Only the back icon is wired; it leaves for MainActivity the same way a double back press
        // does.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    //设备确认设置成功,UDP请求 回复
    private void success() {
        if (mPassRouterUpgradeUdp != null) {
            mPassRouterUpgradeUdp.success();
        }
    }

    //停止UDP包广播
    private void onDestoryForUdp() {
        if (mPassRouterUpgradeUdp != null) {
            mPassRouterUpgradeUdp.onDestroy();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One PulseRing drawable is shared; setStep later attaches the same instance to the
        // spinners of rows 2 and 3.
        mPulseRing = new PulseRing();
        viewDelegate.mSpink1.setIndeterminateDrawable(mPulseRing);
        //防止熄屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MyCount constructor posts STEP1, so UDP discovery starts only when the timer is
        // first created. Later resumes call start again, which restarts the 150 s countdown from
        // its full value without posting STEP1 again.
        if (myCount == null) {
            myCount = new MyCount(SEARCH_TIMEOUT, 1000);
            myCount.start();
        } else {
            myCount.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, messages and UDP work when the screen closes by any route other than
        // the two navigation helpers.
        clearTask();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press more than 2 s after the last one, is consumed and only
            // records the time. For example, presses at 10 000 and 11 500 ms differ by 1 500, so
            // the second one leaves for MainActivity.
            long secondTime = System.currentTimeMillis();
            if ((secondTime - firstTime) > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {             // 两次按键小于2秒时，退出应用
                findErrorActivity(MainActivity.class, 0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls clearTask first so that no pending message can fire after the switch. MainActivity
     * gets whichFrom="searchDevice". ConnectErrorActivity gets whichError only for errors 0, 1 or
     * 2, and any other value starts it with no extra. Callers here pass 1 for a timeout or a 401
     * reply, and 2 for the serial-range check.
     */
    private void findErrorActivity(Class activity, int error) {
        clearTask();
        Intent intent = new Intent(getApplicationContext(), activity);
        if (activity.getSimpleName().contains("MainActivity")) {
            intent.putExtra("whichFrom", "searchDevice");
        } else if (activity.getSimpleName().contains("ConnectErrorActivity")) {
            if (error == 0) {
                intent.putExtra("whichError", 0);
            } else if (error == 1) {
                intent.putExtra("whichError", 1);
            } else if (error == 2) {
                intent.putExtra("whichError", 2);
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Opens ConnectSuccessActivity with the server-side name and the serial, at most once per
     * screen; a second call finds isFirstGoSuccess cleared and returns early.
     */
    private void toGoSuccessAct() {
        if (!isFirstGoSuccess) {
            return;
        }
        clearTask();
        Intent intent = new Intent();
        intent.putExtra("name", sendName);
        intent.putExtra("sn", mSn);
        intent.setClass(this, ConnectSuccessActivity.class);
        startActivity(intent);
        isFirstGoSuccess = false;
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            findErrorActivity(MainActivity.class, 0);
        }
    }

    /**
     * Reached through handler message 1 from the UDP listener, which may report several devices.
     * Only the first one that arrives while mSn is empty is kept, and its serial feeds checkArea.
     */
    private synchronized void udpDataSuccess(Message message) {
        ILogger.i("text收到的mSn:" + ((UdpDeviceInfo) message.obj).getSn());
        if (isFirstSn && mSn.equals("")) {
            mUdpDeviceInfo = (UdpDeviceInfo) message.obj;
            mSn = mUdpDeviceInfo.getSn();
            ILogger.i("textmSn-确定的" + mSn);
            isFirstSn = false;
            checkArea(mSn);
        }
    }

    private void checkArea(String sn) {
        ILogger.i("text选择服务器地区" + sn + "  " + (Config.area_choose == 1));
        // Reads the two characters at indexes 6–7 and the number from index 9 to the end, so the
        // serial must be at least 9 characters long with a decimal tail, or substring or parseInt
        // throws. Example: "ABCDEF20X701" gives "20" and 701; with Config.area_choose equal to 1
        // it is rejected with error 2, while "…X700" passes because 700 is not greater than 700.
        String sn04_05 = sn.substring(6, 8);
        String sn10_12Str = sn.substring(9);
        int sn10_12 = Integer.parseInt(sn10_12Str);
        //Sn对应位为20且编号大于700，并且选择区域1时，无权限
        if (sn04_05.equals("20") && sn10_12 > 700 && Config.area_choose == 1) {
            Message message = new Message();
            message.what = QUERY_FAILURE;
            message.arg1 = 2;
            mHandler.sendMessage(message);
        } else {
            // Accepted: mark row 1 as done and bind one second later.
            setStep(0);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(STEP2, 1000);
            }
        }
    }

    //更新连接步骤界面
    private void setStep(int step) {
        // Called from delayed messages and network callbacks, so it returns once the activity is
        // finishing or destroyed rather than touching the views of a closed screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Even steps 0, 2 and 4 mark rows 1, 2 and 3 finished with the success image and final
        // text; odd steps 1 and 3 show the pulsing spinner on rows 2 and 3. Any other value
        // changes nothing.
        if (step == 0) {
            viewDelegate.mSpink1.setVisibility(View.INVISIBLE);
            viewDelegate.mStep1NumberTv.setVisibility(View.VISIBLE);
            viewDelegate.mStep1NumberTv.setBackground(getResources().getDrawable(R.mipmap.img_connect_success2x));
            viewDelegate.mStep1NumberTv.setText("");
            viewDelegate.mStep1PromptTv.setText(getText(R.string.step1b));
            viewDelegate.mStep1PromptTv.setTextColor(getResources().getColor(R.color.black));
        }
        if (step == 1) {
            viewDelegate.mSpink2.setVisibility(View.VISIBLE);
            viewDelegate.mSpink2.setIndeterminateDrawable(mPulseRing);
            viewDelegate.mStep2NumberTv.setVisibility(View.INVISIBLE);
        }
        if (step == 2) {
            viewDelegate.mSpink2.setVisibility(View.INVISIBLE);
            viewDelegate.mStep2NumberTv.setVisibility(View.VISIBLE);
            viewDelegate.mStep2NumberTv.setBackground(getResources().getDrawable(R.mipmap.img_connect_success2x));
            viewDelegate.mStep2NumberTv.setText("");
            viewDelegate.mStep2PromptTv.setText(getText(R.string.step2b));
            viewDelegate.mStep2PromptTv.setTextColor(getResources().getColor(R.color.black));
        }
        if (step == 3) {
            viewDelegate.mSpink3.setVisibility(View.VISIBLE);
            viewDelegate.mSpink3.setIndeterminateDrawable(mPulseRing);
            viewDelegate.mStep3NumberTv.setVisibility(View.INVISIBLE);
        }
        if (step == 4) {
            viewDelegate.mSpink3.setVisibility(View.INVISIBLE);
            viewDelegate.mStep3NumberTv.setVisibility(View.VISIBLE);
            viewDelegate.mStep3NumberTv.setBackground(getResources().getDrawable(R.mipmap.img_connect_success2x));
            viewDelegate.mStep3NumberTv.setText("");
            viewDelegate.mStep3PromptTv.setText(getText(R.string.step3b));
            viewDelegate.mStep3PromptTv.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Every stage runs through this handler, so clearTask's removeCallbacksAndMessages(null) drops
     * all pending steps and retries at once. The field must stay declared above
     * mPassRouterUpgradeUdp: field initializers run in textual order, and that field's listener
     * captures mHandler when it is built.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STEP1: {
                    // Starts UDP discovery; accepted replies come back through
                    // MyUdpDataCallBackListener as message 1.
                    mPassRouterUpgradeUdp.start(0);
                    break;
                }
                case STEP2: {
                    setStep(1);
                    // mUdpDeviceInfo is set in udpDataSuccess before STEP2 is ever scheduled, so
                    // its URL is available here.
                    bindPlugDeviceServer(mSn, mUdpDeviceInfo.getUrl());
                    break;
                }
                case STEP3: {
                    udp76();
                    break;
                }
                case STEP4: {
                    setStep(3);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(STEP5, 1000);
                    }
                    // The device is already confirmed in the list, so the AP76 retry count is
                    // cleared.
                    send76UdpCount = 0;
                    break;
                }
                case STEP5: {
                    setStep(4);
                    if (mHandler != null) {
                        // Waits one second so row 3 shows as done before the success screen opens.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFirstSn = true;
                                toGoSuccessAct();
                            }
                        }, 1000);
                    }
                    break;
                }
                case BING_ACCOUNT: {
                    // Repeats the bind with the same serial and URL after a reply other than 200
                    // or 401, or after an error.
                    bindPlugDeviceServer(mSn, mUdpDeviceInfo.getUrl());
                    break;
                }
                case QUERY_FAILURE: {
                    // arg1 carries the error code that findErrorActivity passes to
                    // ConnectErrorActivity.
                    int error = msg.arg1;
                    findErrorActivity(ConnectErrorActivity.class, error);
                    break;
                }
                case SEARCH_ALL_DEVICE: {
                    queryDevice();
                    break;
                }
                case UDP_AP76: {
                    // Allows two AP76 sends. On the first failure the count becomes 1 and the data
                    // is resent; on the second it becomes 2, so the code stops resending and polls
                    // the server list, which can still detect the device.
                    send76UdpCount++;
                    if (send76UdpCount > 1) {
                        queryDevice();
                    } else {
                        udp76();
                    }
                    break;
                }
                case 1: {
                    udpDataSuccess(msg);
                    break;
                }
            }
        }
    };

    //udp包广播   现在广播时间固定5000ms
    private PassRouterUpgradeUdp mPassRouterUpgradeUdp = new PassRouterUpgradeUdp(new MyUdpDataCallBackListener(this, mHandler), 5000, MyApplication.getInstance());

    /**
     * Binds the serial to the regid and domain stored in MainLoginBean, through the device URL. A
     * 200 reply moves to STEP3 at once and 401 ends with error 1; other codes and errors retry
     * through BING_ACCOUNT after 3 s, until success, a 401 or the timeout.
     */
    private void bindPlugDeviceServer(String sn, String url) {
        MainLoginBean mainLoginBean = null;
        try {
            mainLoginBean = Preferences.getObject(getApplicationContext(), "mainLoginBean", MainLoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String regid = mainLoginBean.getRegid();
        String fuwuqi = mainLoginBean.getDomain();
        mUdpUtilsControl = new UdpUtilsControl();
        ILogger.i("text73开始sn:" + sn + "accountId:" + regid + "url:" + url + "fuwuqi:" + fuwuqi);
        //第二步
        mUdpUtilsControl.bindDeviceId(sn, regid, url, fuwuqi, new UdpUtilsControlListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The reply is examined on the UI thread before the next message is posted.
                runOnUiThread(() -> {
                            int code = jsonObject.optInt("code");
                            ILogger.i("text73成功" + code);
                            if (code == 200) {
                                bindPlugDeviceServerSuccess();
                            } else if (code == 401) {
                                if (mHandler != null) {
                                    Message message = new Message();
                                    message.what = QUERY_FAILURE;
                                    message.arg1 = 1;
                                    mHandler.sendMessage(message);
                                }
                            } else {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(BING_ACCOUNT, 3000);
                                }
                            }
                        }
                );
            }

            @Override
            public void onError() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(BING_ACCOUNT, 3000);
                }
            }
        });
    }

    //绑定成功，开始下一步
    private void bindPlugDeviceServerSuccess() {
        if (mHandler != null) {
            // A delay of 000 is zero, so STEP3 runs on the next handler turn.
            mHandler.sendEmptyMessageDelayed(STEP3, 000);
        }
    }

    //查询设备列表
    private void queryDevice() {
        // Requests every device (protocol 3, dev "all") with the stored access token and looks for
        // mSn. On a match it stores the name, marks row 2 and schedules STEP4 once. A non-success
        // reply, an empty list or a failure retries after 3 s through searchDeviceMessage.
        ILogger.i("text500---开始  mSn:" + mSn);
        SearchAllDeviceBean searchAllDeviceBean = new SearchAllDeviceBean();
        searchAllDeviceBean.setProtocol(3);
        searchAllDeviceBean.setDev("all");
        mCall = ServiceUtils.searchAllDevice(searchAllDeviceBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    ILogger.i("500code:" + code);
                    if (code == 200) {
                        JsonObject jsonObject = response.body().getAsJsonObject("data");
                        Gson gson = new Gson();
                        mDeviceBean = gson.fromJson(jsonObject, DeviceBean.class);
                        if (mDeviceBean != null && mDeviceBean.getDev().size() > 0) {
                            int listSize = mDeviceBean.getDev().size();
                            // A retry is scheduled whenever the last entry differs from mSn, even
                            // if an earlier entry matched. For example, [mSn, other] matches at
                            // index 0 and retries at index 1. isFirstGoStep3 stops the extra
                            // rounds from scheduling STEP4 again, and clearTask in toGoSuccessAct
                            // drops the pending retry.
                            for (int i = 0; i < listSize; i++) {
                                ILogger.i("textAP第二步开始05---500--mSn:" + mSn + "   是否相等 :" + mDeviceBean.getDev().get(i).getSn().equals(mSn));
                                if (mDeviceBean.getDev().get(i).getSn().equals(mSn)) {
                                    sendName = mDeviceBean.getDev().get(i).getName();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setStep(2);
                                        }
                                    });
                                    if (mHandler != null && isFirstGoStep3) {
                                        mHandler.sendEmptyMessageDelayed(STEP4, 1000);
                                        isFirstGoStep3 = false;
                                    }
                                } else if (i == listSize - 1) {
                                    searchDeviceMessage();
                                }
                            }
                        } else {
                            searchDeviceMessage();
                        }
                    } else if (code == 401) {
                        // The refresh is not awaited; the next poll reads accessToken from
                        // Preferences again when it is built.
                        MyApplication.getInstance().toRefreshToken();
                        searchDeviceMessage();
                    } else {
                        searchDeviceMessage();
                    }
                } else {
                    searchDeviceMessage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                searchDeviceMessage();
            }
        });
    }

    /**
     * Sets the 3 s polling interval. Polls continue until the serial is found or the countdown
     * ends.
     */
    private void searchDeviceMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(SEARCH_ALL_DEVICE, 3000);
        }
    }

    /**
     * Sends the chosen serial plus Config.ssid and Config.pwd to the device URL. A 200 reply polls
     * the list after 1 s, 401 ends with error 1, and anything else goes through udp76Message.
     */
    private void udp76() {
        ILogger.i("text76--开始mSn：" + mSn + "   ssid：" + Config.ssid + "   密码：***");
        mUdpUtilsControl = new UdpUtilsControl();
        //第三步
        mUdpUtilsControl.AP76(mSn, Config.pwd, Config.ssid, new UdpUtilsControlListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // These callbacks only post to mHandler and never touch views directly.
                int code = jsonObject.optInt("code");
                ILogger.i("text76---code---" + code);
                if (code == 200) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(SEARCH_ALL_DEVICE, 1000);
                    }
                } else if (code == 401) {
                    if (mHandler != null) {
                        Message message = new Message();
                        message.what = QUERY_FAILURE;
                        message.arg1 = 1;
                        mHandler.sendMessage(message);
                    }
                } else {
                    udp76Message();
                }
            }

            @Override
            public void onError() {
                ILogger.i("text76---code---错误");
                udp76Message();
            }
        }, mUdpDeviceInfo.getUrl());
    }

    /**
     * Leaves a 2 s gap before the next AP76 attempt, which UDP_AP76 counts.
     */
    private void udp76Message() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(UDP_AP76, 2000);
        }
    }

    /**
     * 清理异步信息
     */
    private void clearTask() {
        // Cancels the network call, the timer and all queued messages, then stops and releases the
        // UDP broadcast and control. After this, no scheduled step can run.
        if (mCall != null) {
            mCall.cancel();
        }
        if (myCount != null) {
            myCount.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPassRouterUpgradeUdp != null) {
            mPassRouterUpgradeUdp.stop();
            mPassRouterUpgradeUdp.onDestroy();
        }
        if (mUdpUtilsControl != null) {
            mUdpUtilsControl.onDestory();
        }
    }


    //防止内存泄漏
    private static class MyUdpDataCallBackListener implements UdpDataCallBackListener {
        /**
         * Both are weak, so the UDP service holding this listener does not keep the activity or
         * the handler alive; if either has been cleared, replies are ignored.
         */
        private final WeakReference<Handler> mHandler;
        private final WeakReference<ApSearchDeviceActivity> mActivity;

        private MyUdpDataCallBackListener(ApSearchDeviceActivity act, Handler handler) {
            mHandler = new WeakReference<>(handler);
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void callUdpData(List<UdpDeviceInfo> udpDeviceInfoList) {
            Handler handler = mHandler.get();
            ApSearchDeviceActivity activity = mActivity.get();
            if (activity != null && handler != null) {
                if (udpDeviceInfoList != null) {
                    for (UdpDeviceInfo udpDeviceInfo : udpDeviceInfoList) {
                        // Accepts only devices that report a missing regid (an empty string or the
                        // literal "null") and whose serial contains "PWW". Each one posts message
                        // 1, confirms the reply and stops the broadcast; later entries in the same
                        // list still post, but udpDataSuccess ignores them after the first.
                        if (udpDeviceInfo != null && udpDeviceInfo.getRegid() != null && udpDeviceInfo.getSn() != null && (udpDeviceInfo.getRegid().equals("") || udpDeviceInfo.getRegid().equals("null")) && udpDeviceInfo.getSn().contains("PWW")) {
                            Message message = Message.obtain();
                            message.obj = udpDeviceInfo;
                            message.what = 1;
                            handler.sendMessage(message);
                            activity.success();
                            activity.onDestoryForUdp();
                        }
                    }
                }
            }
        }

        @Override
        public void callUdpDataString(List<String> udpDeviceStringList) {

        }
    }

    //连接超时计时
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            // Creating the timer also posts STEP1 two seconds later, so building MyCount is what
            // starts discovery.
            super(millisInFuture, countDownInterval);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(STEP1, 2000);
            }

        }

        @Override
        public void onFinish() {
            // The timeout maps to error 1 on the error screen.
            if (mHandler != null) {
                Message message = new Message();
                message.what = QUERY_FAILURE;
                message.arg1 = 1;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onTick(long l) {
        }
    }
}
