/*
 * Shows and controls one device identified by a serial number: its on/off switch, TDS reading,
 * water level, day counters for water, filter and motor replacement, indicator light, a timed
 * light section and a working timing. onCreate reads the serial, name and device parcel from the
 * intent, and onResume fetches status and timing through ServiceUtils and starts a timer that
 * re-fetches status every 10 seconds. Status responses flow into toshow, which restyles the wave
 * view, labels and counters and starts or stops blink timers, while timing responses flow into
 * toshowTiming. User actions open dialogs or send change requests, whose callbacks update the
 * views on success and on errors mostly show a retry toast or set a switch back. mStatusBean,
 * mTimingBean and several toggle counters are shared between these callbacks, the timer tasks and
 * the bottom panel callbacks.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.john.waveview.WaveView;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.bean.DeviceOnOffBean;
import com.belrifen.petdrinking.bean.DeviceStatusBean;
import com.belrifen.petdrinking.bean.DeviceTimingBean;
import com.belrifen.petdrinking.bean.LedModeBean;
import com.belrifen.petdrinking.bean.ProAndSnBean;
import com.belrifen.petdrinking.bean.SetWorkingTimingBean;
import com.belrifen.petdrinking.deletages.DeviceInfoDelegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.NADialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.SetTimingDialog;
import com.belrifen.petdrinking.utils.SimpleDialog;
import com.belrifen.petdrinking.utils.SingleDialog;
import com.belrifen.petdrinking.utils.StaticUtils;
import com.belrifen.petdrinking.utils.TdsDialog;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.belrifen.petdrinking.utils.logger.ILogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.next.slidebottompanel.SlideBottomPanel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter over the delegate's views. It hears the bottom panel through SbpCallBack (isopen,
 * isclose, ismove), the wave view through WavecallBack (getNowProgress, onprogress) and clicks
 * through onClick, which bindEvenListener wires to each clickable view id.
 */
public class DeviceInfoActivity extends ActivityPresenter<DeviceInfoDelegate> implements SlideBottomPanel.SbpCallBack, WaveView.WavecallBack, View.OnClickListener {

    /**
     * Serial from the "sn" extra. It goes into every request bean and is parsed by checkSn in
     * onCreate.
     */
    private String mSn;
    /**
     * Name from the "name" extra, used as the title only when Config.DEVICE_NAME is empty.
     */
    private String mName;
    /**
     * Local copy of the device switch. waveOpen and waveStop set it from each status, and a
     * successful tochangeOnOff flips it; onClick uses it to choose between confirming a switch-off
     * and switching on at once.
     */
    private boolean isopen = false;
    /**
     * True when the last status reported an led above 0; toChangeZhiShiDeng sends the opposite
     * state and flips this on success.
     */
    private boolean isLight = false;
    /**
     * Set by toshow when an item's whole days have run out, and passed as the "tiqian" extra to
     * the record screen for that item.
     */
    private boolean isWaterExpired = false;
    private boolean isFilterExpired = false;
    private boolean isMotorExpired = false;
    /**
     * True only between onCreate and the end of the first onResume, so only that resume fetches
     * status at once.
     */
    private boolean isFrist;
    /**
     * Phase of BlinkingTimerTask: 0 means the next tick hides the first level label, 1 means it
     * shows it again.
     */
    private int col = 0;
    /**
     * Set once by checkSn. It decides whether the TDS tip labels are visible, whether bands 2 and
     * 3 use green and orange, and which dialog a tap on the TDS number opens.
     */
    private boolean isShowColorSn;

    /**
     * Phase of WaterBlinkingTimerTask, alternating 0 and 1 on each tick.
     */
    private int blink1 = 0;
    /**
     * Supplies the delegate type from which ActivityPresenter builds viewDelegate, through which
     * this class reaches all of its views.
     */
    @Override
    protected Class<DeviceInfoDelegate> getDelegateClass() {
        return DeviceInfoDelegate.class;
    }

    /**
     * Last timing from the server, null until the first successful fetch. The working switch
     * listener and the working timing dialog read its time list.
     */
    private DeviceTimingBean mTimingBean;
    /**
     * Last status from the server, null until the first successful poll. Each poll replaces it,
     * and colorViewChange writes its switchX in between.
     */
    private DeviceStatusBean mStatusBean;
    /**
     * Each outstanding request is kept here so onDestroy can cancel it; a new request of the same
     * kind replaces the reference, so only the latest one stays cancellable.
     */
    private Call<JsonObject> mTimingcall;
    private Call<JsonObject> mStatuscall;
    private Call<JsonObject> mModeCall;
    private Call<JsonObject> mWorkingTimingCall;
    private Call<JsonObject> mWorkingTimingSwitchCall;
    private Call<JsonObject> mZhishidengCall;
    private Call<JsonObject> mOnOffCall;
    private Call<JsonObject> mAdjustTimingCall;
    /**
     * Dialog references kept so the click handlers and request callbacks can dismiss the one that
     * is open; onDestroy dismisses the TDS, working timing, on/off and loading dialogs if they are
     * showing.
     */
    private NADialog mNADialog;
    private SetTimingDialog mAdjustLightTimingDialog;
    private SetTimingDialog mSetTimingDialog;
    private SimpleDialog mOnOffDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Each blink has its own Timer and task. The set*Blinking methods replace both, and toshow
     * cancels them when the item is back in range.
     */
    private BlinkingTimerTask mBlinkingTimerTask;
    private Timer mBlinkingTimer;
    private WaterBlinkingTimerTask mWaterBlinkingTimerTask;
    private FilterBlinkingTimerTask mFilterBlinkingTimerTask;
    private MotorBlinkingTimerTask mMotorBlinkingTimerTask;
    private Timer mWaterBlinkingTimer;
    private Timer mFilterBlinkingTimer;
    private Timer mMotorBlinkingTimer;
    /**
     * Status poll timer, recreated on every resume and cancelled in onDestroy.
     */
    private Timer mTimer;
    private TdsDialog mTdsDialog;
    private MyTimerTask mTimerTask;
    /**
     * Level last chosen by toChangeZhiShiDeng: 0 to turn the light off, 10 to turn it on.
     */
    private int led;
    /**
     * Device parcel from the "deviceInfo" extra. onResume renames it to the shown title, and the
     * settings click passes it on.
     */
    private DeviceBean.DevBean mInfo;
    /**
     * Phases of the filter and motor arrow blinks, alternating 0 and 1 like blink1.
     */
    private int blink2=0;
    private int blink3=0;

    /**
     * linback and linback2 flip on each panel opening for the on and off states; lineshow and
     * lineshow2 flip on each status applied by waveOpen and waveStop. Each pair alternates the
     * background between two shades.
     */
    private int linback=0;
    private int linback2=0;
    private int lineshow=0;
    private int lineshow2=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mSn = getIntent().getStringExtra("sn");
        mName = getIntent().getStringExtra("name");
        Bundle bundle = getIntent().getExtras();
        // The extras must hold a "deviceInfo" parcelable, because mInfo is dereferenced on the
        // next line and again in every onResume.
        mInfo = bundle.getParcelable("deviceInfo");
        Log.i("cce", "onCreate: "+mInfo.toString());
        // Loads the bundled font from the assets and applies it to each label listed below.
        Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/abel_regular.ttf");
        viewDelegate.mTdsTv.setTypeface(typeFace);
        viewDelegate.mTdsBgTv.setTypeface(typeFace);
        viewDelegate.mTdsBiaoqianTv.setTypeface(typeFace);
        viewDelegate.mTdsBiaoqianBgTv.setTypeface(typeFace);
        viewDelegate.mChangeWaterBigTv.setTypeface(typeFace);
        viewDelegate.mChangeFilterBigTv.setTypeface(typeFace);
        viewDelegate.mChangeMotorBigTv.setTypeface(typeFace);
        viewDelegate.mWorkingTimeTv.setTypeface(typeFace);
        viewDelegate.mWorkingBigTv.setTypeface(typeFace);
        viewDelegate.mAdjustBigTv.setTypeface(typeFace);
        viewDelegate.mAdjustLightTv.setTypeface(typeFace);
        viewDelegate.mNaTv.setTypeface(typeFace);
        viewDelegate.mNaBgTv.setTypeface(typeFace);

        // checkSn must run before the next two lines, which show the tip labels only for serials
        // that support TDS colours.
        checkSn();

        viewDelegate.mTdsTishiTv.setVisibility(isShowColorSn ? View.VISIBLE : View.GONE);
        viewDelegate.mTdsTishiBgTv.setVisibility(isShowColorSn ? View.VISIBLE : View.GONE);

        isFrist = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new loading dialog is made on each resume; the request callbacks dismiss whichever one
        // is current.
        mLoadingDialog = new LoadingDialog(DeviceInfoActivity.this);
        // A non-empty Config.DEVICE_NAME wins; otherwise the "name" extra is shown. Example:
        // DEVICE_NAME "" and the extra "Kitchen" give the title "Kitchen".
        viewDelegate.mTitleCenter.setText(Config.DEVICE_NAME.equals("")?mName:Config.DEVICE_NAME);
        // The device handed on to the settings screen carries the name shown here.
        mInfo.setName(viewDelegate.mTitleCenter.getText().toString());
        // Draws the empty scale until the first status arrives and toshow sets the real level.
        waterless();
        viewDelegate.mToTopIv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);
        // Only the first resume fetches status straight away; later resumes wait for the poll that
        // starts 1 s later.
        if(isFrist){

            toSearchDeviceStatus();
        }
        toSearchDeviceTiming();
        // Cancelling the previous Timer ends its thread. A new Timer is created on every resume.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        //10秒刷新一次设备状态
        mTimerTask = new MyTimerTask();
        // The first poll runs 1 s after resume, then every 10 s on the Timer's thread; each poll
        // only enqueues a request.
        mTimer.schedule(mTimerTask, 1000, 10000);
        isFrist = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mBlinkingTimer != null) {
            mBlinkingTimer.cancel();
        }
        if (mWaterBlinkingTimer != null) {
            mWaterBlinkingTimer.cancel();
        }
        if (mFilterBlinkingTimer != null) {
            mFilterBlinkingTimer.cancel();
        }
        if (mMotorBlinkingTimer != null) {
            mMotorBlinkingTimer.cancel();
        }
        if (mTimingcall!=null){
            mTimingcall.cancel();
        }
        if (mStatuscall!=null){
            mStatuscall.cancel();
        }
        if (mModeCall!=null){
            mModeCall.cancel();
        }
        if (mWorkingTimingCall!=null){
            mWorkingTimingCall.cancel();
        }
        if (mWorkingTimingSwitchCall!=null){
            mWorkingTimingSwitchCall.cancel();
        }
        if (mZhishidengCall!=null){
            mZhishidengCall.cancel();
        }
        if (mOnOffCall!=null){
            mOnOffCall.cancel();
        }
        if (mAdjustTimingCall!=null){
            mAdjustTimingCall.cancel();
        }
        if (mBlinkingTimerTask!=null){
            mBlinkingTimerTask.cancel();
        }
        if (mTdsDialog!=null){
            if (mTdsDialog.isShowing()){
                mTdsDialog.dismiss();
            }
        }
        if (mSetTimingDialog!=null){
            if (mSetTimingDialog.isShowing()){
                mSetTimingDialog.dismiss();
            }
        }
        if (mOnOffDialog!=null){
            if (mOnOffDialog.isShowing()){
                mOnOffDialog.dismiss();
            }
        }
        if (mLoadingDialog!=null){
            if (mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
        }
    }

    //请求设备定时时间
    private void toSearchDeviceTiming() {
        // Builds the request from protocol 3 and the serial, as every request in this class does,
        // and sends the stored access token, with "" as the default passed to
        // Preferences.getParam.
        ProAndSnBean mBean = new ProAndSnBean();
        mBean.setProtocol(3);
        mBean.setSn(mSn);
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views
        // directly.
        mTimingcall = ServiceUtils.searchDeviceTiming(mBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful HTTP response is read, and the server's own status is the
                // "code" field of the body. Codes other than 200 and 401, and unsuccessful HTTP
                // responses, change nothing.
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        JsonObject data = response.body().getAsJsonObject("data");
                        // mTimingBean is stored even when the activity is not in front, so the
                        // working switch guard and the dialog prefill see the newest timing.
                        mTimingBean = new Gson().fromJson(data, DeviceTimingBean.class);
                        if(StaticUtils.isForeground(DeviceInfoActivity.this)) {
                            toshowTiming(mTimingBean);
                        }
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
            }
        });
    }

    //显示设备工作时间
    private void toshowTiming(DeviceTimingBean mData) {
        // Skipped once the activity is finishing or destroyed. en 1 checks the working switch and
        // 0 clears it; any other value leaves the switch as it is.
        if (!isFinishing()&&!isDestroyed()) {
            int en = mData.getEn();
            if (en == 0) {
                viewDelegate.mWorkingSwitch.setChecked(false);
            } else if (en == 1) {
                viewDelegate.mWorkingSwitch.setChecked(true);
            }
            // time holds [start, end] in minutes since midnight. It needs both entries, and an empty
            // list leaves the label as it is. Example: 510 is shown as "08:30".
            if (mData.getTime().size() == 0) {
                return;
            }
            Integer mStart = mData.getTime().get(0);
            Integer mend = mData.getTime().get(1);
            // Both ends use the same HH:mm form. toChangeTiming later parses this label back, so
            // the "~" and ":" separators must stay. Example: [480, 1080] shows "08:00~18:00".
            String starttimes = String.format(Locale.getDefault(), "%1$02d:%2$02d", mStart / 60,mStart % 60);
            String endtimes = String.format(Locale.getDefault(), "%1$02d:%2$02d", mend / 60,mend % 60);
            viewDelegate.mWorkingTimeTv.setText(starttimes + "~" + endtimes);
        }
    }

    //请求设备状态
    private void toSearchDeviceStatus() {
        // Called from the first onResume and from MyTimerTask on the poll timer's thread; it only
        // enqueues the request, and the response arrives on the main thread.
        ProAndSnBean mBean = new ProAndSnBean();
        mBean.setProtocol(3);
        mBean.setSn(mSn);
        mStatuscall = ServiceUtils.searchDeviceStatus(mBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        JsonObject data = response.body().getAsJsonObject("data");
                        // mStatusBean is replaced on each successful poll, which drops any switchX
                        // written by colorViewChange. toshow runs only when
                        // StaticUtils.isForeground reports this activity.
                        mStatusBean = new Gson().fromJson(data, DeviceStatusBean.class);
                        if (StaticUtils.isForeground(DeviceInfoActivity.this)){
                            toshow(mStatusBean);
                        }

                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Called after a successful switch change with the new state. It restyles the wave and the
     * background for on or off, sets the wave progress to 77 or 78, and re-runs checkTdsChange
     * with the shown value so the TDS colours are applied again.
     */
    private void colorViewChange(boolean isOpen) {
        // The TDS label holds only digits, possibly zero-padded as in "005", so parseInt reads the
        // value back. mStatusBean is written below only once status has loaded.
        int tds = Integer.parseInt(viewDelegate.mTdsTv.getText().toString());
        if (isOpen) {
            // Writing switchX keeps the isopen panel callback in step with the new state until the
            // next poll replaces mStatusBean.
            if (mStatusBean != null) mStatusBean.setSwitchX(1);
            viewDelegate.mWave.setProgress(77);
            checkTdsChange(tds);
            viewDelegate.mWave.setWaveHz(0);
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.qian_blue_wave));
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave));
        } else {
            if (mStatusBean != null) mStatusBean.setSwitchX(0);
            viewDelegate.mWave.setProgress(78);
            checkTdsChange(tds);
            viewDelegate.mWave.setWaveHz(3);
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.device_info_switch_off));
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.device_info_switch_off_qianse));
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off));
        }
    }

    /**
     * Applies one status snapshot in a fixed order: switch styling, TDS, water level and its
     * layouts, the water, filter and motor counters, the light mode and section, the indicator
     * light, and a redisplay of the panel if it is open.
     */
    private void toshow(DeviceStatusBean status) {
        //        开关
        int mSwitch = status.getSwitchX();
        if (mSwitch == 0) {
            // waveStop and waveOpen return true only when the views are missing, which ends toshow
            // early. A switchX other than 0 or 1 skips the switch styling and goes on.
            if (waveStop()) return;
        } else if (mSwitch == 1) {
            if (waveOpen()) return;
        }
        //        tds
        int mTds = status.getTds();
        // checkTdsChange both colours and writes the TDS number label, which colorViewChange later
        // reads back.
        checkTdsChange(mTds);
        //           水位
        int mLevel = status.getLevel();
        if(viewDelegate != null && viewDelegate.mWave != null){
            // Levels 0 and 1 show the low-water layouts, whose clicks open the hint dialog; every
            // other value shows the normal layouts.
            if (mLevel == 0||mLevel == 1) {
                viewDelegate.mLowWaterLevelBgRl.setVisibility(View.VISIBLE);
                viewDelegate.mLowWaterLevelRl.setVisibility(View.VISIBLE);
                viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.GONE);
                viewDelegate.mNormalWaterLevelRl.setVisibility(View.GONE);
            } else{
                viewDelegate.mLowWaterLevelBgRl.setVisibility(View.GONE);
                viewDelegate.mLowWaterLevelRl.setVisibility(View.GONE);
                viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.VISIBLE);
                viewDelegate.mNormalWaterLevelRl.setVisibility(View.VISIBLE);
            }
            // Level 0 draws the empty scale through waterless, which returns true only if the
            // views are gone. A level above 4 changes only the layouts chosen above.
            if (mLevel == 0) {
                if (waterless()) return;
            } else if (mLevel == 1) {
                viewDelegate.mWave.setProgress(6);
                setBlinking();
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            } else if (mLevel == 2) {
                viewDelegate.mWave.setProgress(23);
                if (mBlinkingTimer != null) {
                    mBlinkingTimer.cancel();
                }
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            } else if (mLevel == 3) {
                viewDelegate.mWave.setProgress(39);
                if (mBlinkingTimer != null) {
                    mBlinkingTimer.cancel();
                }
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            } else if (mLevel == 4) {
                viewDelegate.mWave.setProgress(56);
                if (mBlinkingTimer != null) {
                    mBlinkingTimer.cancel();
                }
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            }
//       换水
            int nState = (int) (System.currentTimeMillis() / 1000);
            int mWatertimenum = nState - status.getWatertime();
            // Elapsed seconds since the last water change give whole days by truncating division
            // and a remaining share of the 432000 s, five-day, period. Example: 129600 s elapsed
            // gives 1 day, 4 days left, and (432000 - 129600) / 432000 * 100 = 70.
            int mWaterday = mWatertimenum / (86400);
            float mWaterper = (432000 - mWatertimenum) / 432000F * 100;
            int mWater = 5 - mWaterday;//5
            viewDelegate.mChangeWaterBigTv.setText(R.string.change_water_remind);
            // In date while fewer than five whole days have passed; at exactly 432000 s mWater is
            // 0 and the expired branch runs. Example: 4.9 days elapsed truncates to 4, so 1 day is
            // left while the percentage is only 2.
            if (mWater > 0) {
                isWaterExpired = false;
                // The string resource holds an "xx" placeholder that receives the day count.
                String mChang = getResources().getString(R.string.change_water_all).replace("xx", mWater + "");
                viewDelegate.mChangWaterSmallTv.setText(mChang);
                // BigDecimal rounds half up to a whole percent, so 66.67 shows as "67%" and 70.0
                // as "70%".
                viewDelegate.mPercentWaterTv.setText(new BigDecimal(mWaterper).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // Cancelling the task stops the arrow toggling once the water is back in date.
                if (mWaterBlinkingTimerTask != null) {
                    mWaterBlinkingTimerTask.cancel();
                }
            } else {
                // Expired: the labels turn red, the percentage is pinned to "0%" and the arrow
                // starts blinking. The flag goes to the record screen as "tiqian".
                isWaterExpired = true;
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setText("0%");
                viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.water_has_expired));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);

                setWaterBlinking();
            }
//        滤芯
            int mFiltertimenum = nState - status.getFiltertime();
            // Same scheme over 2592000 s, thirty days. Example: 864000 s elapsed gives 10 days, 20
            // left, and 66.67 rounded to "67%".
            int mFilterday = mFiltertimenum / (86400);
            float mFilterper = (2592000 - mFiltertimenum) / 2592000F * 100;
            int mFilter = 30 - mFilterday;//30
            viewDelegate.mChangeFilterBigTv.setText(R.string.change_filter_remind);
            if (mFilter > 0) {
                isFilterExpired = false;
                String mChang = getResources().getString(R.string.change_filter_all).replace("xx", mFilter + "");
                viewDelegate.mChangeFilterSmallTv.setText(mChang);
                viewDelegate.mPercentFilterTv.setText(new BigDecimal(mFilterper).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));
                // Cancelling the filter timer ends its thread as well as the blink.
                if (mFilterBlinkingTimer != null) {
                    mFilterBlinkingTimer.cancel();
                }
            } else {
                isFilterExpired = true;
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setText("0%");
                viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.mode_big2));
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setFilterBlinking();
            }
//        电机
            int mMotortimenum = nState - status.getMotortime();
            // Same scheme over 5184000 s, sixty days. Example: 2592000 s elapsed gives 30 days, 30
            // left and "50%".
            int mMotorday = mMotortimenum / (86400);
            float mMotorper = (5184000 - mMotortimenum) / 5184000F * 100;
            int mMotor = 60 - mMotorday;//60
            viewDelegate.mChangeMotorBigTv.setText(R.string.change_motor_remind);
            if (mMotor > 0) {
                isMotorExpired = false;
                String mChang = getResources().getString(R.string.change_motor_all).replace("xx", mMotor + "");
                viewDelegate.mChangeMotorSmallTv.setText(mChang);
                viewDelegate.mPercentMotorTv.setText(new BigDecimal(mMotorper).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                if (mMotorBlinkingTimer != null) {
                    mMotorBlinkingTimer.cancel();
                }
            } else {
                isMotorExpired = true;
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setText("0%");
                viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.motor_has_expired));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setMotorBlinking();
            }
//        时间段调光模式
            int mMode = status.getLedmode();
            // ledmode 1 checks the timed-light switch and 0 clears it; the switch listener sends
            // nothing for this because the button is not pressed.
            if (mMode == 0) {
                viewDelegate.mAdjustLightSwitch.setChecked(false);
            } else if (mMode == 1) {
                viewDelegate.mAdjustLightSwitch.setChecked(true);
            }
            // The section holds [start, end] in minutes since midnight and needs both entries once
            // non-empty; an empty section leaves the label unchanged. Example: [1200, 420] shows
            // "20:00~07:00".
            if (status.getSection().size() != 0) {
                Integer mmStart = status.getSection().get(0);
                Integer mmend = status.getSection().get(1);
                String mmstarthour = String.format(Locale.getDefault(), "%1$02d", mmStart / 60);
                String mmstartminute = String.format(Locale.getDefault(), "%1$02d", mmStart % 60);
                String mmendhour = String.format(Locale.getDefault(), "%1$02d", mmend / 60);
                String mmendminute = String.format(Locale.getDefault(), "%1$02d", mmend % 60);
                viewDelegate.mAdjustLightTv.setText(mmstarthour + ":" + mmstartminute + "~" + mmendhour + ":" + mmendminute);
            }
            // Any led value above 0 counts as lit.
            if (status.getLed() > 0) {
                viewDelegate.mZhishidengIv.setImageResource(R.mipmap.zhishideng_kai2x);
                isLight = true;
            } else {
                viewDelegate.mZhishidengIv.setImageResource(R.mipmap.zhishideng_guan2x);
                isLight = false;
            }
            // displayPanel is called again only while the panel is open, as the dialog handlers
            // below also do.
            if(viewDelegate.mSbp.isPanelShowing()){
                viewDelegate.mSbp.displayPanel();
            }   }
    }

    /**
     * Draws the empty water scale: wave at 0, all four labels in the text colour and all marks
     * grey. The background turns white only while the panel is closed. Returns true only when the
     * views are not ready, so callers can stop.
     */
    private boolean waterless() {
        if( viewDelegate == null || viewDelegate.mWave == null){
            return true;
        }
        viewDelegate.mWave.setProgress(0);
        viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
        viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
        viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
        viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
        viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
        viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
        viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
        viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
        if(!viewDelegate.mSbp.isPanelShowing()){
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.white));
        }

        return false;
    }

    /**
     * Styles the on state: a still wave at Hz 0, blue colours, the on icon and isopen true.
     * lineshow flips on every call, so successive polls alternate the background between
     * shen_blue_wave3 and shen_blue_wave4. Returns true only when the views are missing.
     */
    private boolean waveOpen() {
        if( viewDelegate == null || viewDelegate.mWave == null){
            return true;
        }
        viewDelegate.mWave.setWaveHz(0);
        viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.qian_blue_wave));
        if (lineshow == 0) {
            lineshow = 1;
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave3));
        } else if (lineshow == 1) {
            lineshow = 0;
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave4));
        }
        viewDelegate.mKaiguanIv.setImageResource(R.mipmap.kaiguan_kai2x);
        isopen = true;
        return false;
    }

    /**
     * Off counterpart of waveOpen: wave at Hz 3, grey colours, the off icon and isopen false, with
     * lineshow2 alternating the two off backgrounds on each poll.
     */
    private boolean waveStop() {
        if( viewDelegate == null || viewDelegate.mWave == null){
            return true;
        }
        viewDelegate.mWave.setWaveHz(3);
        viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.device_info_switch_off));
        viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.device_info_switch_off_qianse));
        if (lineshow2 == 0) {
            lineshow2 = 1;
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off3));
        } else if (lineshow2 == 1) {
            lineshow2 = 0;
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off4));
        }
        viewDelegate.mKaiguanIv.setImageResource(R.mipmap.kaiguan_guan2x);
        isopen = false;
        return false;
    }

    /**
     * Runs on the Timer thread and posts each tick to the UI thread, where col switches the first
     * level label between transparent and the text colour. With the 300 ms period one full blink
     * takes 600 ms.
     */
    class BlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (col == 0) {
                        col = 1;
                        viewDelegate.mDuanqueTv.setTextColor(Color.TRANSPARENT);
                    } else if (col == 1) {
                        col = 0;
                        viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
                    }
                }
            });
        }
    }

    /**
     * Water arrow blink: blink1 switches the arrow between GONE and VISIBLE on each tick, on the
     * UI thread.
     */
    class WaterBlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (blink1 == 0) {
                        blink1 = 1;
                        if (!isDestroyed()||!isFinishing()){
                            viewDelegate.mWaterRightIv.setVisibility(View.GONE);
                        }

                    } else if (blink1 == 1) {
                        blink1 = 0;
                        if (!isDestroyed()||!isFinishing()){
                            viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }
    }

    /**
     * Motor arrow blink driven by blink3; the null check skips a tick when the arrow view is
     * absent.
     */
    class MotorBlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink3 == 0) {
                        blink3 = 1;
                        if(viewDelegate.mMotorRightIv!=null){
                            viewDelegate.mMotorRightIv.setVisibility(View.GONE);
                        }
                    } else if (blink3 == 1) {
                        blink3 = 0;
                        if(viewDelegate.mMotorRightIv!=null){
                            viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }
    }

    /**
     * Filter arrow blink driven by blink2, with the same null check as the motor blink.
     */
    class FilterBlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink2 == 0) {
                        blink2 = 1;
                        if(viewDelegate.mFilterRightIv!=null){
                            viewDelegate.mFilterRightIv.setVisibility(View.GONE);
                        }
                    } else if (blink2 == 1) {
                        blink2 = 0;
                        if(viewDelegate.mFilterRightIv!=null){
                            viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }
    }

    /**
     * Cancels the previous motor timer and task, so only the new task drives the arrow. Ticks start
     * after 1 s and repeat every 300 ms.
     */
    private void setMotorBlinking() {
        if (mMotorBlinkingTimer != null) {
            mMotorBlinkingTimer.cancel();
        }
        mMotorBlinkingTimer = new Timer();
        if (mMotorBlinkingTimerTask != null) {
            mMotorBlinkingTimerTask.cancel();
        }
        mMotorBlinkingTimerTask = new MotorBlinkingTimerTask();
        mMotorBlinkingTimer.schedule(mMotorBlinkingTimerTask, 1000, 300);
    }

    /**
     * Same pattern as setMotorBlinking: a fresh Timer replaces the old one, whose cancel also ends
     * its thread, so repeated polls with an expired filter keep a single blinking task.
     */
    private void setFilterBlinking() {
        if (mFilterBlinkingTimer != null) {
            mFilterBlinkingTimer.cancel();
        }
        mFilterBlinkingTimer = new Timer();
        if (mFilterBlinkingTimerTask != null) {
            mFilterBlinkingTimerTask.cancel();
        }
        mFilterBlinkingTimerTask = new FilterBlinkingTimerTask();
        mFilterBlinkingTimer.schedule(mFilterBlinkingTimerTask, 1000, 300);
    }

    /**
     * Each poll that finds the water expired restarts this blink, so its first tick comes 1 s
     * after that poll.
     */
    private void setWaterBlinking() {
        if (mWaterBlinkingTimer != null) {
            mWaterBlinkingTimer.cancel();
        }
        mWaterBlinkingTimer = new Timer();
        if (mWaterBlinkingTimerTask != null) {
            mWaterBlinkingTimerTask.cancel();
        }
        mWaterBlinkingTimerTask = new WaterBlinkingTimerTask();
        mWaterBlinkingTimer.schedule(mWaterBlinkingTimerTask, 1000, 300);
    }

    /**
     * Cancels the previous label timer and task before scheduling a new one, so two tasks never
     * toggle col against each other.
     */
    private void setBlinking() {
        if (mBlinkingTimer != null) {
            mBlinkingTimer.cancel();
        }
        mBlinkingTimer = new Timer();
        if (mBlinkingTimerTask != null) {
            mBlinkingTimerTask.cancel();
        }
        mBlinkingTimerTask = new BlinkingTimerTask();
        mBlinkingTimer.schedule(mBlinkingTimerTask, 1000, 300);
    }

    /**
     * Status poll scheduled by onResume; it runs on mTimer's thread and only enqueues the request.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            toSearchDeviceStatus();
        }
    }

    /**
     * Maps a TDS value to band 1, 2 or 3, colours the number, unit and tip labels for that band,
     * sets the tip text, then passes the band to threetdsColor to write the digits. A negative
     * value leaves mLevel at 0, so nothing changes.
     */
    private void checkTdsChange(int tds) {
        int mLevel = 0;
        // A Config.language of 7, or a JP country or ja language in the default locale, selects
        // the wider bands 0–120, 121–200 and above 200; otherwise the bands are 0–50, 51–100 and
        // above 100. Example: 110 is band 1 in the first scheme and band 3 in the second.
        if (Config.language==7||Locale.getDefault().getCountry().equals("JP")||Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
            if (tds >= 0&&tds <= 120) {
            mLevel = 1;
        } else if (tds > 120&&tds<=200) {
            mLevel = 2;
        } else if (tds>200) {
            mLevel = 3;
        }
        }else{
            if (tds >= 0&&tds <= 50) {
                mLevel = 1;
            } else if (tds > 50&&tds<=100) {
                mLevel = 2;
            } else if (tds>100) {
                mLevel = 3;
            }
        }

        if (mLevel == 1 ) {
            viewDelegate.mTdsTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mTdsBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mTdsBiaoqianTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mTdsBiaoqianBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mTdsTishiTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mTdsTishiBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mTdsTishiTv.setText(R.string.tds_tishi1);
            viewDelegate.mTdsTishiBgTv.setText(R.string.tds_tishi1);
            threetdsColor(1, tds);
        } else if (mLevel == 2) {
            // Bands 2 and 3 are green and orange only for serials with colour support; otherwise
            // every band stays blue.
            viewDelegate.mTdsTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.green : R.color.shen_blue_wave));
            viewDelegate.mTdsBgTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.green : R.color.shen_blue_wave));
            viewDelegate.mTdsBiaoqianTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.green : R.color.shen_blue_wave));
            viewDelegate.mTdsBiaoqianBgTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.green : R.color.shen_blue_wave));
            viewDelegate.mTdsTishiTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.green : R.color.shen_blue_wave));
            viewDelegate.mTdsTishiBgTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.green : R.color.shen_blue_wave));
            viewDelegate.mTdsTishiTv.setText(R.string.tds_tishi2);
            viewDelegate.mTdsTishiBgTv.setText(R.string.tds_tishi2);
            threetdsColor(2, tds);
        } else if (mLevel == 3) {
            viewDelegate.mTdsTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.orange : R.color.shen_blue_wave));
            viewDelegate.mTdsBgTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.orange : R.color.shen_blue_wave));
            viewDelegate.mTdsBiaoqianTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.orange : R.color.shen_blue_wave));
            viewDelegate.mTdsBiaoqianBgTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.orange : R.color.shen_blue_wave));
            viewDelegate.mTdsTishiTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.orange : R.color.shen_blue_wave));
            viewDelegate.mTdsTishiBgTv.setTextColor(getResources().getColor(isShowColorSn ? R.color.orange : R.color.shen_blue_wave));
            viewDelegate.mTdsTishiTv.setText(R.string.tds_tishi3);
            viewDelegate.mTdsTishiBgTv.setText(R.string.tds_tishi3);
            threetdsColor(3, tds);
        }

    }

    /**
     * Writes the TDS digits into both number labels, padding to three digits where the band allows
     * smaller values and giving the padding zeros their own colour span. Band 3 values are above
     * 100, so they are written plain.
     */
    public void threetdsColor(int band, int tds) {
        ForegroundColorSpan mBlueSpan = new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave_50));
        ForegroundColorSpan mOffSpan = new ForegroundColorSpan(getResources().getColor(R.color.device_info_switch_off_50));
        ForegroundColorSpan mGreenSpan = new ForegroundColorSpan(getResources().getColor(R.color.green_50));
        ForegroundColorSpan mOrangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange_50));
        // Band 1: 0 becomes "000" with all three tinted, 1–9 become "00n" with two tinted zeros,
        // 10–99 become "0nn" with one, and 100 or more, reachable only in the wider bands, is
        // written plain. Example: 7 shows "007".
        if (band == 1) {
            if (tds >= 100) {
                viewDelegate.mTdsTv.setText(tds + "");
                viewDelegate.mTdsBgTv.setText(tds + "");
            } else if (tds < 10 && tds > 0) {
                String mtds = "00" + tds;
                SpannableString msp = new SpannableString(mtds);
                msp.setSpan(mBlueSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewDelegate.mTdsTv.setText(msp);
                viewDelegate.mTdsBgTv.setText(msp);
            } else if (tds>=10){
                String mtds = "0" + tds;
                SpannableString msp = new SpannableString(mtds);
                msp.setSpan(mBlueSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewDelegate.mTdsTv.setText(msp);
                viewDelegate.mTdsBgTv.setText(msp);
            }
            else if(tds==0){
                String mtds = "000";
                SpannableString msp = new SpannableString(mtds);
                msp.setSpan(mBlueSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewDelegate.mTdsTv.setText(msp);
                viewDelegate.mTdsBgTv.setText(msp);
            }
        } else if (band == 2) {
            // Band 2 starts above 50, so any value under 100 has two digits and gets one padding
            // zero, green-tinted for colour serials. Example: 75 shows "075".
            if (tds < 100) {
                String mtds = "0" + tds;
                SpannableString msp = new SpannableString(mtds);
                msp.setSpan(isShowColorSn ? mGreenSpan : mBlueSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewDelegate.mTdsTv.setText(msp);
                viewDelegate.mTdsBgTv.setText(msp);
            } else {
                viewDelegate.mTdsTv.setText(tds + "");
                viewDelegate.mTdsBgTv.setText(tds + "");
            }
        } else if (band == 3) {
            viewDelegate.mTdsTv.setText(tds + "");
            viewDelegate.mTdsBgTv.setText(tds + "");
        }

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.tds_tv);
        viewDelegate.setOnClickListener(this, R.id.adjust_light_rl);
        viewDelegate.setOnClickListener(this, R.id.working_timing_rl);
        viewDelegate.setOnClickListener(this, R.id.kaiguan_iv);
        viewDelegate.setOnClickListener(this, R.id.zhishideng_iv);
        viewDelegate.setOnClickListener(this, R.id.shezhi_iv);
        viewDelegate.setOnClickListener(this, R.id.change_water_rl);
        viewDelegate.setOnClickListener(this, R.id.change_filter_rl);
        viewDelegate.setOnClickListener(this, R.id.change_motor_rl);
        viewDelegate.setOnClickListener(this, R.id.to_top);
        viewDelegate.setOnClickListener(this, R.id.low_water_level_bg_rl);
        viewDelegate.setOnClickListener(this, R.id.low_water_level_rl);
        viewDelegate.mSbp.setCallBackListener(this);
        viewDelegate.mWave.setCallBackProgressListener(this);
        viewDelegate.mWorkingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignored until a timing with entries has been fetched, because toChangeTiming
                // re-sends the times shown in the label.
                if (mTimingBean == null || mTimingBean.getTime().size() == 0) {
                    return;
                }
                // isPressed separates a user tap from programmatic setChecked calls, such as
                // toshowTiming's sync or the callbacks setting the switch back, so those send
                // nothing.
                if (buttonView.isPressed()) {
                    int en = 0;
                    if(!isChecked){
                        en=0;
                    }else{
                        en=1;
                    }
                    toChangeTiming(en, isChecked);
                }
            }
        });
        viewDelegate.mAdjustLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignored, as the working switch is, until status has loaded with a section:
                // toChangeAdjustMode sends that section back.
                if (mStatusBean == null || mStatusBean.getSection().size() == 0) {
                    return;
                }
                if (buttonView.isPressed()) {
                    // Example: turning the switch off sends ledmode 0 with the stored led and
                    // section.
                    int ledmode = !isChecked ? 0 : 1;
                    toChangeAdjustMode(ledmode, isChecked);
                }
            }
        });
    }

    /**
     * Sends the new light mode with the led level and section from the last status, so only the
     * mode changes. On 200 the switch keeps the tapped state; on 401, any other code, HTTP failure
     * or network error it is set back to !isChecked, and every path dismisses the loading dialog.
     */
    private void toChangeAdjustMode(int mode, boolean isChecked) {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // The switch listener only calls this once mStatusBean is set, so led comes from the last
        // poll.
        int led = mStatusBean != null ? mStatusBean.getLed() : 0;
        LedModeBean mLedBean = new LedModeBean();
        mLedBean.setProtocol(3);
        mLedBean.setSn(mSn);
        mLedBean.setLed(led);
        mLedBean.setLedmode(mode);
        // A fresh two-entry list copies start and end from the stored section.
        ArrayList<Integer> mSType = new ArrayList<>();
        mSType.add(0, mStatusBean.getSection().get(0));
        mSType.add(1, mStatusBean.getSection().get(1));
        mLedBean.setSection(mSType);
        mModeCall = ServiceUtils.setLedMode(mLedBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        viewDelegate.mAdjustLightSwitch.setChecked(isChecked);
                        mLoadingDialog.dismiss();
                    } else if (code == 401) {
                        viewDelegate.mAdjustLightSwitch.setChecked(!isChecked);
                        MyApplication.getInstance().toRefreshToken();
                        mLoadingDialog.dismiss();
                    } else {
                        viewDelegate.mAdjustLightSwitch.setChecked(!isChecked);
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    viewDelegate.mAdjustLightSwitch.setChecked(!isChecked);
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                viewDelegate.mAdjustLightSwitch.setChecked(!isChecked);
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (viewDelegate.mSbp.isPanelShowing()){
            viewDelegate.mSbp.hide();
        }else {
            super.onBackPressed();
        }
    }
    @Override
    public void isopen() {
        viewDelegate.mTestRl.setVisibility(View.GONE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_down);
        viewDelegate.mToTopTv.setVisibility(View.INVISIBLE);
        viewDelegate.mWave.setProgress(76);
        if (mStatusBean != null) {
            if (mStatusBean.getSwitchX() == 0) {
                if (linback2 == 0) {
                    linback2 = 1;
                    viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off2));
                } else if (linback2 == 1) {
                    linback2 = 0;
                    viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off));
                }
            } else if (mStatusBean.getSwitchX() == 1) {
                if (linback == 0) {
                    linback = 1;
                    viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave));
                } else if (linback == 1) {
                    linback = 0;
                    viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave2));
                }
            }
        }

    }

    @Override
    public void isclose() {
        viewDelegate.mTestRl.setVisibility(View.VISIBLE);
        viewDelegate.mToTopTv.setVisibility(View.VISIBLE);
        if (mStatusBean != null) {
            if (mStatusBean.getLevel() == 0) {
                viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);
                viewDelegate.mWave.setProgress(0);
                viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (mStatusBean.getLevel() == 1) {
                viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top);
                viewDelegate.mWave.setProgress(9);
            } else if (mStatusBean.getLevel() == 2) {
                viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top);
                viewDelegate.mWave.setProgress(24);
            } else if (mStatusBean.getLevel() == 3) {
                viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top);
                viewDelegate.mWave.setProgress(40);
            } else if (mStatusBean.getLevel() == 4) {
                viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top);
                viewDelegate.mWave.setProgress(57);
            }
        }
    }

    @Override
    public void ismove() {
        viewDelegate.mTestRl.setVisibility(View.GONE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_down);
    }

    @Override
    public void getNowProgress(int progress) {
        Log.i("ccc", "getNowProgress: " + progress);
    }

    @Override
    public void onprogress(int progress) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tds_tv:
                // Colour serials get TdsDialog; others get an NADialog with the TDS title and
                // directions strings.
                if (isShowColorSn) {
                    mTdsDialog = new TdsDialog(this);
                    mTdsDialog.show();
                } else {
                    mNADialog = new NADialog(DeviceInfoActivity.this, getResources().getString(R.string._about_tds), getResources().getString(R.string._tds_directions));
                    mNADialog.show();
                }
                break;
            case R.id.adjust_light_rl:
                if (mStatusBean != null && mStatusBean.getSection().size() != 0) {
                    // Passes the stored section to the dialog as start and end hour and minute. It
                    // needs both entries once non-empty.
                    mAdjustLightTimingDialog = new SetTimingDialog(DeviceInfoActivity.this, getString(R.string.set_time_light_10), mStatusBean.getSection().get(0) / 60, mStatusBean.getSection().get(0) % 60, mStatusBean.getSection().get(1) / 60, mStatusBean.getSection().get(1) % 60);
                } else {
                    mAdjustLightTimingDialog = new SetTimingDialog(DeviceInfoActivity.this, getString(R.string.set_time_light_10));
                }
                // setAdjustLightDialog attaches the confirm and cancel handlers to the dialog just
                // shown.
                mAdjustLightTimingDialog.show();
                setAdjustLightDialog();
                break;
            case R.id.working_timing_rl:
                // Prefills the dialog from the fetched timing, splitting minutes into hour and
                // minute. Example: [510, 1050] passes 8, 30, 17, 30. Without timing the dialog
                // gets only its title.
                if (mTimingBean != null && mTimingBean.getTime().size() != 0) {
                    mSetTimingDialog = new SetTimingDialog(DeviceInfoActivity.this, getString(R.string.set_time_working), mTimingBean.getTime().get(0) / 60, mTimingBean.getTime().get(0) % 60, mTimingBean.getTime().get(1) / 60, mTimingBean.getTime().get(1) % 60);
                } else {
                    mSetTimingDialog = new SetTimingDialog(DeviceInfoActivity.this, getString(R.string.set_time_working));
                }
                mSetTimingDialog.show();
                setTimingDialog();
                break;
            case R.id.kaiguan_iv:
                // Turning off asks for confirmation first; turning on is sent at once. isopen is
                // passed as the current state, which tochangeOnOff inverts.
                if (isopen) {
                    mOnOffDialog = new SimpleDialog(DeviceInfoActivity.this, getString(R.string.make_sure_to_close));
                    mOnOffDialog.show();
                    setOnOffDialog(isopen);
                } else {
                    tochangeOnOff(isopen);
                }
                break;
            case R.id.zhishideng_iv:
                toChangeZhiShiDeng();
                break;
            case R.id.shezhi_iv:
                // Passes mInfo, renamed in onResume, to the settings screen.
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("deviceInfo",mInfo);
                mIntent.putExtras(mBundle);
                mIntent.setClass(getApplicationContext(), DeviceSettingActivity.class);
                startActivity(mIntent);
                break;
            case R.id.change_water_rl:
                // which is 1 for water, 2 for filter and 3 for motor, and "tiqian" carries that
                // item's expired flag from the last status.
                Intent mIntent2 = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                Bundle mBundle2 = new Bundle();
                mBundle2.putInt("which", 1);
                mBundle2.putBoolean("tiqian", isWaterExpired);
                mBundle2.putString("sn", mSn);
                mIntent2.putExtras(mBundle2);
                startActivity(mIntent2);
                break;
            case R.id.change_filter_rl:
                Intent mIntent3 = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                Bundle mBundle3 = new Bundle();
                mBundle3.putInt("which", 2);
                mBundle3.putBoolean("tiqian", isFilterExpired);
                mBundle3.putString("sn", mSn);
                mIntent3.putExtras(mBundle3);
                startActivity(mIntent3);
                break;
            case R.id.change_motor_rl:
                Intent mIntent4 = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                Bundle mBundle4 = new Bundle();
                mBundle4.putInt("which", 3);
                mBundle4.putBoolean("tiqian", isMotorExpired);
                mBundle4.putString("sn", mSn);
                mIntent4.putExtras(mBundle4);
                startActivity(mIntent4);
                break;
            case R.id.to_top:
                // The arrow button toggles the bottom panel.
                if (viewDelegate.mSbp.isPanelShowing()){
                    viewDelegate.mSbp.hide();
                }else{
                    viewDelegate.mSbp.displayPanel();
                }
                break;
            case R.id.low_water_level_rl:
            // Both low-water layouts open the same hint dialog.
            case R.id.low_water_level_bg_rl:
                showSingleDialog();
                break;
        }
    }

    /**
     * Toggles the indicator light: led 10 when it is off and 0 when it is on, always with ledmode
     * 0. On 200 it swaps the icon, clears the timed-light switch to match the mode sent, and flips
     * isLight; on 401 it refreshes the token and asks for a retry.
     */
    private void toChangeZhiShiDeng() {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        if (isLight) {
            led = 0;
        } else {
            led = 10;
        }
        LedModeBean mLedmodeBean = new LedModeBean();
        mLedmodeBean.setProtocol(3);
        mLedmodeBean.setSn(mSn);
        mLedmodeBean.setLedmode(0);
        mLedmodeBean.setLed(led);
        mZhishidengCall = ServiceUtils.setLedMode(mLedmodeBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        // The icon is picked from isLight before the flip, so a lit light gets the
                        // off icon.
                        viewDelegate.mZhishidengIv.setImageResource(isLight ? R.mipmap.zhishideng_guan2x : R.mipmap.zhishideng_kai2x);
                        viewDelegate.mAdjustLightSwitch.setChecked(false);
                        isLight = !isLight;
                        mLoadingDialog.dismiss();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }


    /**
     * The isopen parameter holds the switch state when the dialog opened; confirming sends the
     * change for that state, and both buttons redisplay an open panel after dismissing.
     */
    private void setOnOffDialog(final boolean isopen) {
        mOnOffDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mOnOffDialog.dismiss();
                if(viewDelegate.mSbp.isPanelShowing())
                viewDelegate.mSbp.displayPanel();
            }

            @Override
            public void onConfirm() {
                tochangeOnOff(isopen);
                mOnOffDialog.dismiss();
                if(viewDelegate.mSbp.isPanelShowing())
                viewDelegate.mSbp.displayPanel();
            }
        });
    }
    /**
     * Sends the opposite of isOpen: switchX 0 to turn an open device off, 1 to turn it on. On 200
     * isopen becomes !isOpen, the icon follows and colorViewChange restyles the wave; every other
     * outcome shows the retry toast, and every path dismisses the loading dialog.
     */
    private void tochangeOnOff(final boolean isOpen) {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        DeviceOnOffBean mOnOffBean = new DeviceOnOffBean();
        mOnOffBean.setProtocol(3);
        mOnOffBean.setSn(mSn);
        // Example: isOpen true sends 0; on success isopen becomes false and the off icon is shown.
        mOnOffBean.setSwitchX(isOpen ? 0 : 1);
        mOnOffCall = ServiceUtils.setDeviceOnOff(mOnOffBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        isopen = !isOpen;
                        viewDelegate.mKaiguanIv.setImageResource(isOpen ? R.mipmap.kaiguan_guan2x : R.mipmap.kaiguan_kai2x);
                        // colorViewChange reads the field, already updated above, not the
                        // parameter.
                        colorViewChange(DeviceInfoActivity.this.isopen);
                        mLoadingDialog.dismiss();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                        mLoadingDialog.dismiss();
                    } else {
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Checks the picked times before sending: four "0" strings ask for a real time, and an equal
     * start and end is rejected. Example: "8","30","8","30" gets the same-time toast. The dialog
     * stays open after either toast.
     */
    private void setAdjustLightDialog() {
        mAdjustLightTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View v) {
                mAdjustLightTimingDialog.dismiss();
                if(viewDelegate.mSbp.isPanelShowing())
                    viewDelegate.mSbp.displayPanel();
            }

            @Override
            public void onTimingconfirmClick(String starthour, String startminute, String endhour, String endminute) {
                if (starthour.equals("0") && startminute.equals("0") && endhour.equals("0") && endminute.equals("0")) {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_add_true_time).show();
                } else if (starthour.equals(endhour) && startminute.equals(endminute)) {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    toChangeAdjustLightTimingNet(starthour, startminute, endhour, endminute);
                }
            }
        });
    }

    /**
     * Sends a new timed-light section with ledmode 1 and led 10. On 200 the label and switch are
     * updated and the dialog closes; on any failure it stays open with a retry toast. mStatusBean
     * is not changed, so the section the switch listener sends updates only with the next poll.
     */
    private void toChangeAdjustLightTimingNet(String starthour, String startminute, String endhour, String endminute) {
        //时和分换算成当天的分钟数
        int mJiDianStart = 0;
        int mJiDianEnd = 0;
        int starthourS = Integer.parseInt(starthour);
        int startminuteS = Integer.parseInt(startminute);
        int endhourS = Integer.parseInt(endhour);
        int endminuteS = Integer.parseInt(endminute);
        // Example: "8","30","17","0" gives 510 and 1020.
        mJiDianStart = starthourS * 60 + startminuteS;
        mJiDianEnd = endhourS * 60 + endminuteS;

        ArrayList<Integer> mStipeList = new ArrayList<>();
        mStipeList.add(0, mJiDianStart);
        mStipeList.add(1, mJiDianEnd);
        LedModeBean mAdjustLigth = new LedModeBean();
        mAdjustLigth.setProtocol(3);
        mAdjustLigth.setSn(mSn);
        mAdjustLigth.setLed(10);
        mAdjustLigth.setLedmode(1);
        mAdjustLigth.setSection(mStipeList);
        // Effectively final copies for the callback, which formats them back into HH:mm.
        int finalMJiDianStart = mJiDianStart;
        int finalMJiDianEnd = mJiDianEnd;
        mAdjustTimingCall = ServiceUtils.setLedMode(mAdjustLigth, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        String starttimes = String.format(Locale.getDefault(), "%1$02d:%2$02d", finalMJiDianStart / 60,finalMJiDianStart % 60);
                        String endtimes = String.format(Locale.getDefault(), "%1$02d:%2$02d", finalMJiDianEnd / 60,finalMJiDianEnd % 60);
                        viewDelegate.mAdjustLightTv.setText(starttimes+"~"+endtimes);
                        viewDelegate.mAdjustLightSwitch.setChecked(true);
                        mAdjustLightTimingDialog.dismiss();
                        if(viewDelegate.mSbp.isPanelShowing())
                            viewDelegate.mSbp.displayPanel();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    } else {
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    }
                } else {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
            }
        });
    }

    /**
     * Same checks as the light dialog, then toChangeTimingNet.
     */
    private void setTimingDialog() {
        mSetTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View v) {
                mSetTimingDialog.dismiss();
                if(viewDelegate.mSbp.isPanelShowing())
                viewDelegate.mSbp.displayPanel();
            }

            @Override
            public void onTimingconfirmClick(String starthour, String startminute, String endhour, String endminute) {
                if (starthour.equals("0") && startminute.equals("0") && endhour.equals("0") && endminute.equals("0")) {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_add_true_time).show();
                } else if (starthour.equals(endhour) && startminute.equals(endminute)) {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    toChangeTimingNet(starthour, startminute, endhour, endminute);
                }
            }

        });
    }

    /**
     * Sends the picked working times with en 1. On 200 it updates the label and switch, closes the
     * dialog, and 200 ms later re-fetches the timing through mHandler so mTimingBean matches. On
     * 401 the dialog stays open; on other codes, HTTP failure or network error it closes with a
     * retry toast.
     */
    private void toChangeTimingNet(String starthour, String startminute, String endhour, String endminute) {
        //时和分换算成当天的分钟数
        int mJiDianStart = 0;
        int mJiDianEnd = 0;
        int starthourS = Integer.parseInt(starthour);
        int startminuteS = Integer.parseInt(startminute);
        int endhourS = Integer.parseInt(endhour);
        int endminuteS = Integer.parseInt(endminute);
        // Example: "8","30","17","30" gives 510 and 1050.
        mJiDianStart = starthourS * 60 + startminuteS;
        mJiDianEnd = endhourS * 60 + endminuteS;
        SetWorkingTimingBean mSetWorkingTimingBean = new SetWorkingTimingBean();
        ArrayList<Integer> mWorkingTiming = new ArrayList<>();
        mWorkingTiming.add(0, mJiDianStart);
        mWorkingTiming.add(1, mJiDianEnd);
        mSetWorkingTimingBean.setProtocol(3);
        mSetWorkingTimingBean.setSn(mSn);
        mSetWorkingTimingBean.setEn(1);
        mSetWorkingTimingBean.setTime(mWorkingTiming);
        int finalMJiDianStart = mJiDianStart;
        int finalMJiDianEnd = mJiDianEnd;
        mWorkingTimingCall = ServiceUtils.setWorkingTimingSwitch(mSetWorkingTimingBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        String starttimes = String.format(Locale.getDefault(), "%1$02d:%2$02d", finalMJiDianStart / 60,finalMJiDianStart % 60);
                        String endtimes = String.format(Locale.getDefault(), "%1$02d:%2$02d", finalMJiDianEnd / 60,finalMJiDianEnd % 60);
                        ILogger.i("时间问题："+starttimes+"  "+endtimes);
                        viewDelegate.mWorkingTimeTv.setText(starttimes+"~"+endtimes);
                        viewDelegate.mWorkingSwitch.setChecked(true);
                        mSetTimingDialog.dismiss();
                        if(viewDelegate.mSbp.isPanelShowing())
                            viewDelegate.mSbp.displayPanel();
                        if (mHandler!=null)
                            mHandler.sendEmptyMessageDelayed(0,200);
                    } else if(code==401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    }else{
                        mSetTimingDialog.dismiss();
                        if(viewDelegate.mSbp.isPanelShowing())
                            viewDelegate.mSbp.displayPanel();
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    }

                } else {
                    mSetTimingDialog.dismiss();
                    if(viewDelegate.mSbp.isPanelShowing())
                        viewDelegate.mSbp.displayPanel();
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mSetTimingDialog.dismiss();
                if(viewDelegate.mSbp.isPanelShowing())
                    viewDelegate.mSbp.displayPanel();
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
            }
        });

    }

    /**
     * Sends only the enable flag change, re-using the times shown in the working label. The label
     * must be in the "HH:mm~HH:mm" form that toshowTiming and toChangeTimingNet write, because
     * split and parseInt depend on it. On 200 the switch keeps isChecked; otherwise it is set
     * back, and the loading dialog closes on every path.
     */
    private void toChangeTiming(int en, final boolean isChecked) {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // Example: "08:30~17:30" splits into 08, 30, 17, 30 and becomes 510 and 1050.
        String time = viewDelegate.mWorkingTimeTv.getText().toString().trim();
        String[] split1 = time.split("~");
        String starttime = split1[0];
        String endtime = split1[1];
        String[] split2 = starttime.split(":");
        String starthour = split2[0];
        String startminute = split2[1];
        String[] split3 = endtime.split(":");
        String endhour = split3[0];
        String endminute = split3[1];
//            时和分换算成当天的分钟数
        int mJiDianStart = 0;
        int mJiDianEnd = 0;
        int starthourS = Integer.parseInt(starthour);
        int startminuteS = Integer.parseInt(startminute);
        int endhourS = Integer.parseInt(endhour);
        int endminuteS = Integer.parseInt(endminute);
        mJiDianStart = starthourS * 60 + startminuteS;
        mJiDianEnd = endhourS * 60 + endminuteS;
        SetWorkingTimingBean mSetWorkingTimingBean = new SetWorkingTimingBean();
        List<Integer> mWorkingTiming = new ArrayList<>();
        mWorkingTiming.add(0, mJiDianStart);
        mWorkingTiming.add(1, mJiDianEnd);
        mSetWorkingTimingBean.setProtocol(3);
        mSetWorkingTimingBean.setSn(mSn);
        mSetWorkingTimingBean.setEn(en);
        mSetWorkingTimingBean.setTime(mWorkingTiming);
        mWorkingTimingSwitchCall = ServiceUtils.setWorkingTimingSwitch(mSetWorkingTimingBean, (String) Preferences.getParam(getApplicationContext(), "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        viewDelegate.mWorkingSwitch.setChecked(isChecked);
                        mLoadingDialog.dismiss();
                    } else if(code==401) {
                        MyApplication.getInstance().toRefreshToken();
                        viewDelegate.mWorkingSwitch.setChecked(!isChecked);
                        mLoadingDialog.dismiss();
                    }else {
                        viewDelegate.mWorkingSwitch.setChecked(!isChecked);
                        new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                        mLoadingDialog.dismiss();
                    }

                } else {
                    viewDelegate.mWorkingSwitch.setChecked(!isChecked);
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                viewDelegate.mWorkingSwitch.setChecked(!isChecked);
                new ToastUtil().Short(DeviceInfoActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }


    /**
     * Shows the low-water hint in a one-button dialog that closes on confirm.
     */
    private void showSingleDialog() {
        final SingleDialog dialog = new SingleDialog(DeviceInfoActivity.this,getResources().getString(R.string._tds_hint));
        dialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * the re-fetch starts there. Any message re-fetches the timing; toChangeTimingNet posts one
     * 200 ms after a save.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            toSearchDeviceTiming();
        }
    };

    //根据序列号判断是否支持TDS颜色显示
    private void checkSn() {
        // The serial needs at least ten characters with digits from index 3 on, otherwise
        // substring or parseInt throws and onCreate fails. numberid is everything from index 9,
        // and colorSn is the single digit at index 9.
        String numberstr = mSn.substring(9, mSn.length());
        String perfix = mSn.substring(3, 9);
        int numberid = Integer.parseInt(numberstr);
        int tw = Integer.parseInt(perfix);
        Integer colorSn = Integer.parseInt(mSn.substring(9, 10));
        // Numbers 201 to 700 enable colour; otherwise a 0 at index 9 enables it and 1 to 9 disable
        // it. Example: a tail of "350" enables, "1500" disables, "0800" enables.
        if (numberid >= 201 && numberid <= 700) {
            isShowColorSn = true;
        } else {
            if (colorSn==0) {
                isShowColorSn = true;
            } else if (colorSn>=1){
                isShowColorSn = false;
            }
        }
    }
}
