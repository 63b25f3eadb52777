/*
 * Runs device provisioning as a timed chain of Handler messages. After a resume, STEP1 starts
 * EasyLink sending the Wi-Fi credentials and starts a UDP listener, and the first unbound device
 * the listener reports supplies the serial number. That serial is area-checked and bound to the
 * logged-in account through UdpUtilsControl (STEP2, retried via BING_ACCOUNT). It is then
 * confirmed by polling the account's device list (STEP4, retried via SEARCH_ALL_DEVICE) until
 * STEP5 opens the success screen. A 150 s countdown posts QUERY_FAILURE if the chain is still
 * running, and every exit path runs clearTask before another activity starts.
 */
package com.belrifen.petdrinking.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.belrifen.petdrinking.bean.WifiInfoBean;
import com.belrifen.petdrinking.deletages.SearchDeviceNewDelegate;
import com.belrifen.petdrinking.port.UdpDataCallBackListener;
import com.belrifen.petdrinking.port.UdpUtilsControlListener;
import com.belrifen.petdrinking.services.PassRouterUpgradeUdp;
import com.belrifen.petdrinking.services.UdpUtilsControl;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.logger.ILogger;

import io.fogcloud.sdk.easylink.api.EasyLink;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过 EasyLink 配网，搜索到设备后将其绑定到账户并确认
 * */
public class EasyLinkSearchDeviceActivity extends ActivityPresenter<SearchDeviceNewDelegate> implements View.OnClickListener {
    /* ===========================
     *  消息常量区
     * =========================== */
    private final int STEP1 = 101;
    /**
     * STEP2 through STEP5 advance the on-screen steps in order, and each handler case schedules
     * the next one. STEP1 is posted by the MyCount constructor. The UDP device report uses the
     * bare value 1, which none of these constants share.
     */
    private final int STEP2 = 102;
    private final int STEP3 = 103;
    private final int STEP4 = 104;
    private final int STEP5 = 105;
    /**
     * Retries the account binding 3000 ms after a reply code other than 200 or 401, or after a
     * request error.
     */
    private final int BING_ACCOUNT = 108;
    /**
     * arg1 carries the code forwarded to ConnectErrorActivity: 0 for the countdown ending or a 401
     * bind reply, 2 for an area mismatch.
     */
    private final int QUERY_FAILURE = 109;
    /**
     * Re-runs the device list query 3000 ms after a miss or a failed request.
     */
    private final int SEARCH_ALL_DEVICE = 110;

    /* ===========================
     *  成员变量
     * =========================== */
    private EasyLink elink;
    /**
     * Kept so clearTask can pass the same callback instance to stopEasyLink.
     */
    private MyEasyLinkCallBack myEasyLinkCallBack;
    private WifiInfoBean mWifiinfobean;
    private Handler mHandler;
    private long firstTime = 0;  // 按下返回键的时间
    /**
     * Stays empty until the first qualifying UDP report is accepted; udpDataSuccess ignores later
     * reports once it is set.
     */
    private String mSn = "";
    private MyCount myCount;
    private UdpUtilsControl mUdpUtilsControl;
    /**
     * Name from the server list entry whose sn matches mSn, forwarded to ConnectSuccessActivity.
     */
    private String sendName = "";
    private PulseRing mPulseRing;
    /**
     * Created in the constructor with a listener that posts to mHandler. It is started at STEP1,
     * and it is stopped once a device is reported or when clearTask runs.
     */
    private PassRouterUpgradeUdp mPassRouterUpgradeUdp;
    private UdpDeviceInfo mUdpDeviceInfo;
    private final static long SEARCH_TIMEOUT = 150000;
    /**
     * Cleared when a serial is accepted, so further UDP reports cannot restart the chain; STEP5
     * sets it back before leaving.
     */
    private boolean isSearchSuccess = true;
    /**
     * Limits toGoSuccessAct to opening the success screen at most once.
     */
    private boolean isFirst = true;
    /**
     * Created, but not acquired, in onCreate. It is acquired at STEP1 and released in clearTask
     * only if held.
     */
    private WifiManager.MulticastLock lock;
    private DeviceBean mDeviceBean;
    private Call<JsonObject> mCall;

    /* ===========================
     *  生命周期方法
     * =========================== */
    @Override
    protected Class<SearchDeviceNewDelegate> getDelegateClass() {
        return SearchDeviceNewDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Only the title's back icon is wired here; it leaves for MainActivity, as a double back
        // press does.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    //手机收到一次Udp数据包后，停止发包
    private void success() {
        if (mPassRouterUpgradeUdp != null) {
            mPassRouterUpgradeUdp.success();
        }
    }

    //Udp的销毁
    private void onDestoryForUdp() {
        if (mPassRouterUpgradeUdp != null) {
            mPassRouterUpgradeUdp.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化加载动画
        mPulseRing = new PulseRing();
        // The same PulseRing drawable is reused later for the step 2 and step 3 spinners.
        viewDelegate.mSpink1.setIndeterminateDrawable(mPulseRing);
        if (getIntent().getExtras() != null) {
            mWifiinfobean = getIntent().getExtras().getParcelable("wifiinfobean");
        }
        // This only creates the lock; acquiring it waits until STEP1 starts the UDP listener.
        allowMulticast();
        String pwd = getIntent().getStringExtra("pwd");
        // A pwd extra equal to this fixed literal skips provisioning and goes straight to the
        // error screen with error 0.
        if (!TextUtils.isEmpty(pwd) && pwd.equals("skyrc")) {
            findErrorActivity(ConnectErrorActivity.class, 0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowMulticast() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The "wifi" tag only labels the lock. Android delivers multicast packets to the app only
        // while such a lock is held.
        lock = wifiManager.createMulticastLock("wifi");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myCount == null) {
            // SEARCH_TIMEOUT is 150000 ms (150 s). The MyCount constructor queues STEP1, so STEP1
            // is posted only on the first resume. Later resumes restart the countdown from the
            // full 150 s.
            myCount = new MyCount(SEARCH_TIMEOUT, 1000);
            myCount.start();
        } else {
            myCount.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops all pending work, including when the system closes the activity rather than
        // findErrorActivity or toGoSuccessAct.
        clearTask();
    }

    /**
     * 连续按两次返回键，返回主页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // The first press only records its time and is consumed. A second press within 2000 ms
            // leaves for MainActivity. Example: presses at t=0 and t=1500 ms navigate, while
            // presses at t=0 and t=2500 ms only reset firstTime.
            if (secondTime - firstTime > 2000) {
                firstTime = secondTime;
                return true;
            } else {
                findErrorActivity(MainActivity.class, 0);
            }
        }
        // Also reached after the second press has already started MainActivity and called
        // finish().
        return super.onKeyDown(keyCode, event);
    }

    /* ===========================
     *  工具方法
     * =========================== */
    private void findErrorActivity(Class cls, int error) {
        // clearTask runs first so that no delayed step or the timer fires after the next screen
        // starts.
        clearTask();
        Intent intent = new Intent(getApplicationContext(), cls);
        if (cls.getSimpleName().contains("MainActivity")) {
            intent.putExtra("whichFrom", "searchDevice");
        } else if (cls.getSimpleName().contains("ConnectErrorActivity")) {
            // Only codes 0, 1 and 2 are forwarded; any other value starts ConnectErrorActivity
            // without a whichError extra.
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

    private void toGoSuccessAct() {
        // Blocks a second success screen if STEP5 runs more than once.
        if (!isFirst) return;
        clearTask();
        Intent intent = new Intent();
        intent.putExtra("name", sendName);
        intent.putExtra("sn", mSn);
        intent.setClass(this, ConnectSuccessActivity.class);
        startActivity(intent);
        isFirst = false;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                findErrorActivity(MainActivity.class, 0);
                break;
            default:
                break;
        }
    }

    private synchronized void udpDataSuccess(Message msg) {
        ILogger.i("text收到的mSn:" + ((UdpDeviceInfo) msg.obj).getSn());
        // Together with synchronized, this check lets only the first qualifying report drive the
        // chain. The listener may post one message for each matching device in a single list.
        if (isSearchSuccess && mSn.equals("")) {
            mUdpDeviceInfo = (UdpDeviceInfo) msg.obj;
            mSn = mUdpDeviceInfo.getSn();
            ILogger.i("textmSn-确定的" + mSn);
            isSearchSuccess = false;
            checkArea(mSn);
        }
    }

    /**
     * 根据序列号判断设备地区，与所选服务器地区不符时报错
     **/
    private void checkArea(String sn) {
        ILogger.i("text选择服务器地区" + sn + "  " + (Config.area_choose == 1));
        // Example: sn "ABCDEF20X701" gives area "20" from indices 6–7 and the number 701 from
        // index 9 onward. With Config.area_choose == 1 this fails with error 2, while the number
        // 700 or the area "21" passes. Index 8 is not examined.
        String area = sn.substring(6, 8);
        String mynum = sn.substring(9, sn.length());
        int i_mynum = Integer.parseInt(mynum);
        if (area.equals("20") && i_mynum > 700 && Config.area_choose == 1) {
            Message message = new Message();
            message.what = QUERY_FAILURE;
            message.arg1 = 2;
            mHandler.sendMessage(message);
        } else {
            // Marks step 1 as done and starts binding one second later.
            setStep(0);
            if (mHandler != null) mHandler.sendEmptyMessageDelayed(STEP2, 1000);
        }
    }

    private void setStep(int step) {
        // Steps arrive through delayed messages and callbacks, so view updates are skipped once
        // the activity is finishing or destroyed. Steps 0, 2 and 4 mark screen steps 1–3 complete
        // with a check image, and steps 1 and 3 show the spinners for steps 2 and 3.
        if (!isFinishing() && !isDestroyed()) {
            // 第一步完成后状态
            if (step == 0) {
                viewDelegate.mSpink1.setVisibility(View.INVISIBLE);
                viewDelegate.mStep1NumberTv.setVisibility(View.VISIBLE);
                viewDelegate.mStep1NumberTv.setBackground(getResources().getDrawable(R.mipmap.img_connect_success2x));
                viewDelegate.mStep1NumberTv.setText("");
                viewDelegate.mStep1PromptTv.setText(getText(R.string.step1b));
                viewDelegate.mStep1PromptTv.setTextColor(getResources().getColor(R.color.black));
            }
            // 第二步进行状态启动
            if (step == 1) {
                viewDelegate.mSpink2.setVisibility(View.VISIBLE);
                viewDelegate.mSpink2.setIndeterminateDrawable(mPulseRing);
                viewDelegate.mStep2NumberTv.setVisibility(View.INVISIBLE);
            }
            // 第二步完成后状态
            if (step == 2) {
                viewDelegate.mSpink2.setVisibility(View.INVISIBLE);
                viewDelegate.mStep2NumberTv.setVisibility(View.VISIBLE);
                viewDelegate.mStep2NumberTv.setBackground(getResources().getDrawable(R.mipmap.img_connect_success2x));
                viewDelegate.mStep2NumberTv.setText("");
                viewDelegate.mStep2PromptTv.setText(getText(R.string.step2b));
                viewDelegate.mStep2PromptTv.setTextColor(getResources().getColor(R.color.black));
            }
            // 第三步启动动画
            if (step == 3) {
                viewDelegate.mSpink3.setVisibility(View.VISIBLE);
                viewDelegate.mSpink3.setIndeterminateDrawable(mPulseRing);
                viewDelegate.mStep3NumberTv.setVisibility(View.INVISIBLE);
            }
            // 第三步完成后状态
            if (step == 4) {
                viewDelegate.mSpink3.setVisibility(View.INVISIBLE);
                viewDelegate.mStep3NumberTv.setVisibility(View.VISIBLE);
                viewDelegate.mStep3NumberTv.setBackground(getResources().getDrawable(R.mipmap.img_connect_success2x));
                viewDelegate.mStep3NumberTv.setText("");
                viewDelegate.mStep3PromptTv.setText(getText(R.string.step3b));
                viewDelegate.mStep3PromptTv.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void startEasylink() {
        myEasyLinkCallBack = new MyEasyLinkCallBack();
        elink = new EasyLink(this);
        EasyLinkParams params = new EasyLinkParams();
        // Without the Parcelable extra, ssid and password are left unset and EasyLink still
        // starts.
        if (mWifiinfobean != null) {
            params.ssid = mWifiinfobean.getSsid();
            params.password = mWifiinfobean.getPsd();
            ILogger.i("text开启startEasyLink：" + mWifiinfobean.getSsid());
        }
        params.runSecond = 20000;
        // 指定发包时间间隔
        params.sleeptime = 10;
        elink.startEasyLink(params, myEasyLinkCallBack);
    }

    // 绑定设备到服务器
    private void bindPlugDeviceServer(String sn, String url) {
        MainLoginBean mainLoginBean = null;
        try {
            // The stored login bean supplies the account regid and the server domain sent with the
            // bind request.
            mainLoginBean = Preferences.getObject(getApplicationContext(), "mainLoginBean", MainLoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String belrifenId = mainLoginBean.getRegid();
        String fuwuqi = mainLoginBean.getDomain();
        mUdpUtilsControl = new UdpUtilsControl();
        ILogger.i("text73开始sn:" + sn + "belrifenId:" + belrifenId + "url:" + url + "fuwuqi:" + fuwuqi);
        // A 200 reply goes to STEP3, and a 401 reply ends at the error screen with error 0. Any
        // other reply, or onError, retries via BING_ACCOUNT every 3000 ms until the device is
        // bound or the countdown expires.
        mUdpUtilsControl.bindDeviceId(sn, belrifenId, url, fuwuqi, new UdpUtilsControlListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // The reply is examined on the UI thread. onError posts to mHandler directly,
                // which Handler allows from any thread.
                runOnUiThread(() -> {
                    int code = json.optInt("code");
                    ILogger.i("text73成功" + code);
                    if (code == 200) {
                        // 绑定成功
                        bindPlugDeviceServerSuccess();
                    } else {
                        if (code == 401) {
                            if (mHandler != null) {
                                Message message = new Message();
                                message.what = QUERY_FAILURE;
                                message.arg1 = 0;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            if (mHandler != null) mHandler.sendEmptyMessageDelayed(BING_ACCOUNT, 3000);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (mHandler != null) mHandler.sendEmptyMessageDelayed(BING_ACCOUNT, 3000);
            }
        });
    }

    // 添加设备成功
    private void bindPlugDeviceServerSuccess() {
        if (mHandler != null) mHandler.sendEmptyMessageDelayed(STEP3, 500);
    }

    private void queryDevice() {
        ILogger.i("text500---开始  mSn:" + mSn);
        SearchAllDeviceBean searchAllDeviceBean = new SearchAllDeviceBean();
        // Requests every device on the account (protocol 3, dev "all") to confirm that the newly
        // bound serial appears.
        searchAllDeviceBean.setProtocol(3);
        searchAllDeviceBean.setDev("all");

        mCall = ServiceUtils.searchAllDevice(searchAllDeviceBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    int code = body.get("code").getAsInt();
                    if (code == 200) {
                        JsonObject dataJsonObject = body.getAsJsonObject("data");
                        Gson gson = new Gson();
                        mDeviceBean = gson.fromJson(dataJsonObject, DeviceBean.class);
                        // An empty list, a non-200 code (401 also triggers a token refresh), an
                        // unsuccessful HTTP response and a network failure all schedule the same
                        // 3000 ms retry.
                        if (mDeviceBean != null && mDeviceBean.getDev().size() > 0) {
                            int size = mDeviceBean.getDev().size();
                            for (int i = 0; i < size; i++) {
                                ILogger.i("textAP第二步开始05---500--mSn:" + mSn + "返回" + mDeviceBean.getDev().get(i).getSn() + "   是否相等 :" + mDeviceBean.getDev().get(i).getSn().equals(mSn) + "数量" + mDeviceBean.getDev().size());
                                // A matching serial records its name and queues STEP5. A retry is
                                // queued only when the last entry checked does not match.
                                if (mDeviceBean.getDev().get(i).getSn().equals(mSn)) {
                                    sendName = mDeviceBean.getDev().get(i).getName();
                                    if (mHandler != null) mHandler.sendEmptyMessageDelayed(STEP5, 1000);
                                } else {
                                    if (i == size - 1) {
                                        searchDeviceMessage();
                                    }
                                }
                            }
                        } else {
                            searchDeviceMessage();
                        }
                    } else {
                        if (code == 401) {
                            MyApplication.getInstance().toRefreshToken();
                            searchDeviceMessage();
                        } else {
                            searchDeviceMessage();
                        }
                    }
                } else {
                    searchDeviceMessage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                searchDeviceMessage();
            }

            // Re-queues queryDevice through SEARCH_ALL_DEVICE, so polling continues until a match
            // is found or the countdown posts QUERY_FAILURE.
            private void searchDeviceMessage() {
                if (mHandler != null) mHandler.sendEmptyMessageDelayed(SEARCH_ALL_DEVICE, 3000);
            }
        });
    }

    private boolean isExsitActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the base activity of up to 10 running tasks and returns true if
            // ConnectSuccessActivity is the root of one of them.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /* 停止配网、请求、计时器、Handler 与 UDP 任务 */
    private void clearTask() {
        // Each resource is null-checked, because clearTask can run before STEP1 creates them and
        // runs again from onDestroy after navigation.
        if (elink != null && myEasyLinkCallBack != null) {
            elink.stopEasyLink(myEasyLinkCallBack);
        }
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
        // MulticastLock is reference-counted by default and throws when released while not held,
        // hence the isHeld check.
        if (lock != null && lock.isHeld()) {
            lock.release();
        }

        if (mUdpUtilsControl != null) {
            mUdpUtilsControl.onDestory();
        }
    }

    /* ===========================
     *  Handler 与 Callback
     * =========================== */
    @SuppressLint("HandlerLeak")
    public EasyLinkSearchDeviceActivity() {
        // Built in the constructor on the main thread, so every case below runs on the main
        // looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        udpDataSuccess(msg);
                        break;
                    case STEP1:
                        startEasylink();
                        if (mHandler != null) {
                            // lock is assigned in onCreate, which runs before onResume creates the
                            // timer that posts this message. It is held while the UDP listener
                            // runs and released in clearTask.
                            lock.acquire();
                            // Starts the UDP listener while EasyLink is sending, so the device's
                            // announcement can be caught.
                            mPassRouterUpgradeUdp.start(0);
                        }
                        break;
                    case STEP2:
                        setStep(1);
                        // udpDataSuccess sets mUdpDeviceInfo before STEP2 can be posted, so its
                        // url is available here and for BING_ACCOUNT retries.
                        bindPlugDeviceServer(mSn, mUdpDeviceInfo.getUrl());
                        break;
                    case STEP3:
                        setStep(2);
                        if (mHandler != null) mHandler.sendEmptyMessageDelayed(STEP4, 1000);
                        break;
                    case STEP4:
                        setStep(3);
                        queryDevice();
                        break;
                    case STEP5:
                        setStep(4);
                        if (mHandler != null) {
                            // Waits one second after marking step 3 complete. Nothing happens if
                            // ConnectSuccessActivity already roots a running task.
                            mHandler.postDelayed(() -> {
                                if (!isExsitActivity(ConnectSuccessActivity.class)) {
                                    isSearchSuccess = true;
                                    toGoSuccessAct();
                                }
                            }, 1000);
                        }
                        break;
                    case BING_ACCOUNT:
                        bindPlugDeviceServer(mSn, mUdpDeviceInfo.getUrl());
                        break;
                    case QUERY_FAILURE:
                        // 查询失败
                        int error = msg.arg1;
                        findErrorActivity(ConnectErrorActivity.class, error);
                        break;
                    case SEARCH_ALL_DEVICE:
                        queryDevice();
                        break;
                }
            }
        };
        // The listener holds mHandler and this activity only through weak references; 5000 and the
        // application instance are passed through unchanged.
        mPassRouterUpgradeUdp = new PassRouterUpgradeUdp(new MyUdpDataCallBackListener(this, mHandler), 5000, MyApplication.getInstance());
    }

    /**
     * Both methods ignore EasyLink's result, so progress is detected only through UDP discovery
     * and the server query.
     */
    private static class MyEasyLinkCallBack implements EasyLinkCallBack {
        @Override
        public void onSuccess(int code, String message) {
        }

        @Override
        public void onFailure(int code, String message) {
        }
    }

    private static class MyUdpDataCallBackListener implements UdpDataCallBackListener {
        private final WeakReference<Handler> mHandler;
        private final WeakReference<EasyLinkSearchDeviceActivity> mActivity;

        private MyUdpDataCallBackListener(EasyLinkSearchDeviceActivity activity, Handler handler) {
            mHandler = new WeakReference<>(handler);
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void callUdpData(List<UdpDeviceInfo> udpDeviceList) {
            Handler handler = mHandler.get();
            EasyLinkSearchDeviceActivity activity = mActivity.get();
            // Returns without action if the activity or the handler has been collected, or if no
            // list was given.
            if (activity == null || handler == null || udpDeviceList == null) return;
            for (UdpDeviceInfo uDeviceInfo : udpDeviceList) {
                if (uDeviceInfo != null) {
                    if (uDeviceInfo.getRegid() != null && uDeviceInfo.getSn() != null) {
                        // A device qualifies when its regid is empty or the text "null" and its sn
                        // contains "PWW". For each qualifying entry, a what-1 message is posted
                        // and the UDP sender is told to stop and is destroyed.
                        if ((uDeviceInfo.getRegid().equals("") || uDeviceInfo.getRegid().equals("null")) && uDeviceInfo.getSn().contains("PWW")) {
                            Message msg = Message.obtain();
                            msg.obj = uDeviceInfo;
                            msg.what = 1;
                            handler.sendMessage(msg);
                            activity.success();
                            activity.onDestoryForUdp();
                        }
                    }
                }
            }
        }

        @Override
        public void callUdpDataString(List<String> udpDataList) {
        }
    }

    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Posts STEP1 two seconds after construction, so creating the timer also starts
            // provisioning. onTick is empty, so the 1000 ms interval only paces ticks that do
            // nothing.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(STEP1, 2000);
            }
        }

        @Override
        public void onFinish() {
            // Fires only if no exit path has cancelled the timer within 150 s; it leaves for the
            // error screen with error 0.
            if (mHandler != null) {
                Message message = new Message();
                message.what = QUERY_FAILURE;
                message.arg1 = 0;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
