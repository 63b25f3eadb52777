/*
 * Drives the "my account" settings screen: it shows the signed-in user's name, avatar, unit,
 * language, server area and app version, lists the user's pets, and edits the do-not-disturb
 * window, nickname, avatar and login session through server requests made with ServiceUtils. Each
 * onResume re-reads the stored MainLoginBean from Preferences and fires the pets, do-not-disturb
 * and language requests again. Do-not-disturb times come from the server in one time base and are
 * shown in local time: toSetDisturb shifts them by StaticUtils.getZoneOff() hours, and
 * toSetDisturbOnOff and toChangeDisturbTimingNet shift them back before sending. Each request
 * callback reads an integer "code" from the JSON body: 200 applies the result, and 401 asks
 * MyApplication to refresh the token. Avatar changes go through a full-screen popup, UTakePhoto
 * for camera or album, and EasyPermissions for the storage permission.
 */
package com.belrifen.petdrinking.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.ChangePsdActivity;
import com.belrifen.petdrinking.activity.HelpAndFeedBackActivity;
import com.belrifen.petdrinking.activity.LanguageChangeActivity;
import com.belrifen.petdrinking.activity.LoginActivity;
import com.belrifen.petdrinking.activity.MainActivity;
import com.belrifen.petdrinking.activity.PetChoose1Activity;
import com.belrifen.petdrinking.activity.PetsInfoActivity;
import com.belrifen.petdrinking.activity.TermsDetailedActivity;
import com.belrifen.petdrinking.activity.UnitChangeActivity;
import com.belrifen.petdrinking.adapters.PetsInfoAdapter;
import com.belrifen.petdrinking.bean.ChangNickNameBean;
import com.belrifen.petdrinking.bean.DeviceTimingBean;
import com.belrifen.petdrinking.bean.LogoutBean;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.PetsInfoBean;
import com.belrifen.petdrinking.bean.ProtocolAndLanguageBean;
import com.belrifen.petdrinking.bean.ProtocolBean;
import com.belrifen.petdrinking.bean.SetNotDisturbBean;
import com.belrifen.petdrinking.deletages.MyFragmentDelegate;
import com.belrifen.petdrinking.port.PetItemTouchListener;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Constants;
import com.belrifen.petdrinking.utils.DensityUtils;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.RenameDialog;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.SetTimingDialog;
import com.belrifen.petdrinking.utils.SimpleDialog;
import com.belrifen.petdrinking.utils.StaticUtils;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.belrifen.petdrinking.utils.login.GoogleLoginManager;
import com.belrifen.petdrinking.utils.login.WeChatLoginManager;
import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment presenter whose views live in MyFragmentDelegate (reached through viewDelegate); it
 * handles clicks on the settings rows itself and receives EasyPermissions grant and deny
 * callbacks.
 */
public class MyFragment extends FragmentPresenter<MyFragmentDelegate> implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private Context mContext;
    /**
     * Permission checked before the album opens, and only when the SDK level is below 33.
     */
    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Login data used by every screen action; onResume sets it from mBean, and the nickname and
     * avatar callbacks write it back to Preferences under the same key "mainLoginBean".
     */
    private MainLoginBean mMainLoginBean;
    private SimpleDialog mLogOutDialog;
    private RenameDialog mRenameDialog;
    /**
     * Read from the "appIsThreeLogin" preference; when true the password row is hidden, and an
     * empty server name falls back to the "nameThird" preference.
     */
    private boolean mIsThreeLogin;
    private SetTimingDialog mSetDisturbTimingDialog;
    /**
     * Last do-not-disturb data from the server; onClick only pre-fills the timing dialog with the
     * current window once this is non-null.
     */
    private DeviceTimingBean mNotDisturbTimingBean;
    /**
     * Server-side end and start minutes last sent by toChangeDisturbTimingNet, each kept within
     * 0..1439.
     */
    private int mEet;
    private int mSst;
    /**
     * Each request is kept in a field so that onDestroy can cancel it when it is still running.
     */
    private Call<JsonObject> mSendLanguageCall;
    private Call<JsonObject> mSearchNotDisturbInfoCall;
    private Call<JsonObject> mSearchPetsInfoCall;
    private Call<JsonObject> mSetNotDisturbOnOffCall;
    private Call<JsonObject> mSetNotDisturbTimingCall;
    private PetsInfoBean mPetsInfoBean;
    private PopupWindow mPopupWindow;
    private PetsInfoAdapter mAdapter;
    private MainLoginBean mBean;
    private String mDefautName;
    private Call<JsonObject> mChangeNickNameCall;
    private LoadingDialog mLoadingDialog;
    private Call<JsonObject> mLogoutCall;
    private Call<JsonObject> mChangeUserPicCall;
    /**
     * Server-side start and end minutes computed by toSetDisturbOnOff from the local window just
     * before the request is sent.
     */
    private int mStsOn;
    private int mEndOn;
    /**
     * Start and end of the window in server minutes, taken from the response or, when it has fewer
     * than two times, from a default that covers the whole local day.
     */
    private Integer mStart;
    private Integer mEnd;
    /**
     * Holds the en flag from the last do-not-disturb response; 1 means enabled.
     */
    private int disturbOnOff;
    /**
     * Local start and end of the window as minutes of the day (0..1439); toSetDisturb and a
     * successful timing change set them, and the switch request and the dialog pre-fill read them.
     */
    private int startTotal;
    private int endTotal;

    @Override
    protected Class<MyFragmentDelegate> getDelegateClass() {
        return MyFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the activity, so it is used for Preferences, Glide and
        // intents.
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If the read throws, mBean keeps whatever it held before; the lines below call
            // methods on the bean directly, so a stored MainLoginBean is needed here.
            mBean = Preferences.getObject(mContext, "mainLoginBean", MainLoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMainLoginBean = mBean;
        viewDelegate.mUserEmailTv.setText(mMainLoginBean.getUsername());

        // When Config.language is 19, the same value that selects the language_arabic label below,
        // every text view on the screen is laid out right to left; any other value sets left to
        // right.
        if (Config.language == 19) {
            viewDelegate.mUserEmailTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mPetsNumTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mPetsLeftTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mPetsRightSignTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mAccountUserName.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mNameTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mUnitTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mUserNameTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mSeerverTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mPetsLeftSignTv.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            viewDelegate.mUserEmailTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mPetsNumTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mPetsLeftTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mPetsRightSignTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mAccountUserName.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mNameTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mUnitTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mUserNameTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mSeerverTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mPetsLeftSignTv.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        // Area choice 1 shows the area1 label; every other value shows area4.
        viewDelegate.mSeerverTv.setText(getText(Config.area_choose == 1 ? R.string.area1 : R.string.area4));

        // The preference is stored as a Boolean, so this cast assumes that type under the key.
        mIsThreeLogin = (boolean) Preferences.getParam(mContext, "appIsThreeLogin", false);
        if (mIsThreeLogin) {
            viewDelegate.mPsdRl.setVisibility(View.GONE);
        } else {
            viewDelegate.mPsdRl.setVisibility(View.VISIBLE);
        }
        // The third-party name from preferences is shown only when that login has no server-side
        // name; otherwise the server name wins.
        if (mIsThreeLogin && mMainLoginBean != null && TextUtils.isEmpty(mMainLoginBean.getName())) {
            String name1 = (String) Preferences.getParam(MyApplication.getInstance(), "nameThird", "");
            viewDelegate.mUserNameTv.setText(name1);
            viewDelegate.mNameTv.setText(name1);
        } else {
            // With no name set, the part of the user name before the first "@" is shown, or the
            // whole name when it has no "@"; any exception leaves both views and mDefautName
            // unchanged.
            if (TextUtils.isEmpty(mMainLoginBean.getName())) {
                try {
                    mDefautName = mMainLoginBean.getUsername().split("@")[0];
                    viewDelegate.mUserNameTv.setText(mDefautName);
                    viewDelegate.mNameTv.setText(mDefautName);
                } catch (Exception e) {
                }

            } else {
                viewDelegate.mUserNameTv.setText(mMainLoginBean.getName());
                viewDelegate.mNameTv.setText(mMainLoginBean.getName());
            }
        }

        viewDelegate.mAccountUserName.setText(mMainLoginBean.getUsername());
        // Weight unit 0 shows kilograms and every other value shows pounds.
        viewDelegate.mUnitTv.setText(Config.weight_unit == 0 ?
                R.string.big_kg_text : R.string.big_lb_text);
        // Only the seven language values listed here change the label; any other value leaves the
        // previous text in place.
        if (Config.language == 1) {
            viewDelegate.mLanguageTv.setText(R.string.language_chinese_simple);
        } else if (Config.language == 0) {
            viewDelegate.mLanguageTv.setText(R.string.language_english);
        } else if (Config.language == 7) {
            viewDelegate.mLanguageTv.setText(R.string.language_japan);
        } else if (Config.language == 16) {
            viewDelegate.mLanguageTv.setText(R.string.language_chinese_traditon);
        } else if (Config.language == 5) {
            viewDelegate.mLanguageTv.setText(R.string.language_spanish);
        } else if (Config.language == 17) {
            viewDelegate.mLanguageTv.setText(R.string.language_thailand);
        } else if (Config.language == 19) {
            viewDelegate.mLanguageTv.setText(R.string.language_arabic);
        }
        // getversion returns "" when the version cannot be read, so the label then shows just "V".
        viewDelegate.mVersionTv.setText("V" + getversion());
        // The error and fallback images show the default avatar when the load fails or the model
        // is null; the 70 dp corner radius makes the image round at typical avatar sizes.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.profile_pic_none2x)
                .fallback(R.mipmap.profile_pic_none2x)
                .centerCrop()
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mContext, 70), 0));
        // The server avatar comes first; a third-party login with no server avatar uses the
        // "avatarThird" preference, and everyone else gets the default picture.
        if (mMainLoginBean.getAvatar() != null && !mMainLoginBean.getAvatar().equals("")) {
            Glide.with(mContext).load(mMainLoginBean.getAvatar()).apply(options).into(viewDelegate.mUserIv);
        } else if (mIsThreeLogin) {
            String avatar = (String) Preferences.getParam(MyApplication.getInstance(), "avatarThird", "");
            Glide.with(mContext).load(avatar).apply(options).into(viewDelegate.mUserIv);
        } else {
            viewDelegate.mUserIv.setImageResource(R.mipmap.profile_pic_none2x);
        }
        // Pets scroll horizontally in one row.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewDelegate.mPetsRecycle.setLayoutManager(manager);
        // A new adapter and loading dialog are made on each resume; mPetItemTouchListener handles
        // item and add clicks.
        mAdapter = new PetsInfoAdapter(getActivity().getApplicationContext(), mPetItemTouchListener);
        viewDelegate.mPetsRecycle.setAdapter(mAdapter);
        mLoadingDialog = new LoadingDialog(getActivity());
        // These three requests run on every resume, so returning from the pet, unit or language
        // screens refreshes the pet list, the do-not-disturb state and the language on the server.
        toSearchPetsInfo();
        toSearchNotDisturb();
        toSendServerLanguage();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, only the language is re-sent, since
        // onResume is not called for that.
        if (!hidden) {
            toSendServerLanguage();
        }
    }

    /**
     * Tells the server the current Config.language through the autoLogin call; a 200 reply needs
     * no action, and a network failure is ignored.
     */
    private void toSendServerLanguage() {
        String accessToken = (String) Preferences.getParam(mContext, "accessToken", "");
        ProtocolAndLanguageBean protocolBean = new ProtocolAndLanguageBean();
        protocolBean.setProtocol(3);
        protocolBean.setLanguage(Config.language);
        mSendLanguageCall = ServiceUtils.autoLogin(accessToken, protocolBean, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Assumes a successful response always has a body with an integer "code"; a
                    // missing body or field would throw here.
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {

                    } else if (code == 401) {
                        // The token is refreshed in the background, and the user is asked to
                        // repeat the action because this request is not retried.
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(MyApplication.getInstance(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }

    /**
     * Fetches the do-not-disturb flag and window; on 200 the data object is parsed and handed to
     * toSetDisturb, and any other code or HTTP error shows a retry toast.
     */
    private void toSearchNotDisturb() {
        ProtocolBean protocolBean = new ProtocolBean();
        protocolBean.setProtocol(3);
        String accessToken = (String) Preferences.getParam(mContext, "accessToken", "");
        mSearchNotDisturbInfoCall = ServiceUtils.searchNotDisturbInfo(protocolBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        JsonObject data = response.body().getAsJsonObject("data");

                        Gson gson = new Gson();
                        // Kept in a field as well as passed on, because onClick checks it to
                        // decide whether the timing dialog gets the current times.
                        mNotDisturbTimingBean = gson.fromJson(data, DeviceTimingBean.class);
                        toSetDisturb(mNotDisturbTimingBean);
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getActivity().getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                    } else {
                        new ToastUtil().Short(getActivity(), R.string.please_request_again).show();
                    }
                } else {
                    new ToastUtil().Short(getActivity(), R.string.please_request_again).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Applies a DeviceTimingBean to the screen: sets the switch from en, converts the server
     * window to local minutes into startTotal and endTotal, shows it as "HH:mm~HH:mm", and greys
     * out and locks the timing row when en is 0.
     */
    private void toSetDisturb(DeviceTimingBean bean) {
        int en = bean.getEn();
        int zoneOff = StaticUtils.getZoneOff();
        disturbOnOff = en;
        if (en == 1) {
            viewDelegate.mMsgSwitch.setChecked(true);
        } else {
            viewDelegate.mMsgSwitch.setChecked(false);
        }
        //云端数据
        if (bean.getTime() != null && bean.getTime().size() >= 2) {
            // Only the first two entries of the time list are used, as start and end.
            mStart = bean.getTime().get(0);
            mEnd = bean.getTime().get(1);
        } else {
            //本地数据
            mStart = 0 - zoneOff * 60;
            // The default covers the whole local day: with zoneOff 8, mStart is -480 and mEnd is
            // 959, which convert below to 00:00 and 23:59.
            mEnd = 1440 - 1 - zoneOff * 60;
        }

        //设备开始时间
        int sst = mStart + zoneOff * 60;
        // Local start = server start + zoneOff*60, folded into 0..1439. Example: zoneOff -5 and
        // mStart 0 give -300, plus 1440 is 1140, shown as 19:00; zoneOff 8 and mStart 1200 give
        // 1680 % 1440 = 240, shown as 04:00.
        if (sst >= 0) {
            startTotal = sst % (1440);
        } else {
            sst += 1440;
            startTotal = sst;
        }
        //设备结束时间
        int eet = mEnd + zoneOff * 60;
        // Same conversion for the end; a single addition of 1440 only lifts values from -1440 to
        // -1 into range.
        if (eet >= 0) {
            endTotal = eet % (1440);
        } else {
            eet += 1440;
            endTotal = eet;
        }
        // The default locale's digits are used only for language 19; every other language formats
        // with Locale.UK, so the digits are ASCII, e.g. 480 becomes "08:00".
        String startTimeFormat = String.format(Config.language == 19 ? Locale.getDefault() : Locale.UK, "%1$02d:%2$02d", startTotal / 60, startTotal % 60);
        String endTimeFormat = String.format(Config.language == 19 ? Locale.getDefault() : Locale.UK, "%1$02d:%2$02d", endTotal / 60, endTotal % 60);
        viewDelegate.mNoDisturbTv.setText(startTimeFormat + "~" + endTimeFormat);

        // The row stays clickable only while do-not-disturb is on, so the timing dialog cannot be
        // opened while it is off; an en value other than 0 or 1 leaves the row as it was.
        if (en == 0) {
            viewDelegate.mNoDisturbRl.setBackgroundColor(getResources().getColor(R.color.rl_offLine));
            viewDelegate.mNoDisturbRl.setClickable(false);
        } else if (en == 1) {
            viewDelegate.mNoDisturbRl.setBackgroundColor(getResources().getColor(R.color.white));
            viewDelegate.mNoDisturbRl.setClickable(true);
        }


    }

    /**
     * Fetches the user's pets; on 200 it updates the count views and hands the list to the
     * adapter, and on 401 it only refreshes the token, with no toast.
     */
    private void toSearchPetsInfo() {
        ProtocolBean protocolBean = new ProtocolBean();
        protocolBean.setProtocol(3);
        String accessToken = (String) Preferences.getParam(getActivity().getApplicationContext(), "accessToken", "");
        mSearchPetsInfoCall = ServiceUtils.searchPetsInfo(protocolBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        JsonObject data = response.body().getAsJsonObject("data");

                        Gson gson = new Gson();
                        mPetsInfoBean = gson.fromJson(data, PetsInfoBean.class);
                        // Assumes the parsed data always contains a pet list; size 0 hides the
                        // count and its two sign views.
                        int size = mPetsInfoBean.getPet().size();

                        viewDelegate.mPetsNumTv.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                        viewDelegate.mPetsLeftSignTv.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                        viewDelegate.mPetsRightSignTv.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                        viewDelegate.mPetsNumTv.setText(String.valueOf(size));
                        // The adapter made in onResume receives the list, so this callback must
                        // not run before onResume has set mAdapter.
                        mAdapter.setDatas(mPetsInfoBean.getPet());
                    } else if (code == 401) {
                        // Any other code, an HTTP error or a network failure leaves the current
                        // list and count unchanged without telling the user.
                        MyApplication.getInstance().toRefreshToken();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Registers this fragment as the click handler for each settings row, the avatar and the
     * logout text; onClick tells them apart by view id.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        this.viewDelegate.setOnClickListener(this, R.id.user_iv);
        this.viewDelegate.setOnClickListener(this, R.id.name_rl);
        this.viewDelegate.setOnClickListener(this, R.id.psd_rl);
        this.viewDelegate.setOnClickListener(this, R.id.unit_switch_rl);
        this.viewDelegate.setOnClickListener(this, R.id.language_rl);
        this.viewDelegate.setOnClickListener(this, R.id.no_disturb_rl);
        this.viewDelegate.setOnClickListener(this, R.id.help_rl);
        this.viewDelegate.setOnClickListener(this, R.id.log_out_tv);
        this.viewDelegate.setOnClickListener(this, R.id.agreement_rl);
        this.viewDelegate.setOnClickListener(this, R.id.policy_rl);

        viewDelegate.mMsgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made in code (from toSetDisturb and from the callbacks that
                // revert the switch) also fire this listener; checking isPressed limits the
                // request to real taps, so those calls do not send requests of their own.
                if (!buttonView.isPressed()) {
                    return;
                }
                toSetDisturbOnOff(isChecked);
            }
        });
    }

    /**
     * Sends the new on/off state along with the current window, converted back from local minutes,
     * because the request carries both the flag and the times.
     */
    private void toSetDisturbOnOff(boolean isChecked) {
        SetNotDisturbBean disturbBean = new SetNotDisturbBean();
        disturbBean.setProtocol(3);
        disturbBean.setEn(isChecked ? 1 : 0);
        ArrayList<Integer> datas = new ArrayList<>();
        int zoneOff = StaticUtils.getZoneOff();
        // The inverse of toSetDisturb: server = local - zoneOff*60, folded into 0..1439. Example:
        // zoneOff 8 and startTotal 480 give 0; zoneOff 8 and endTotal 300 give -180, plus 1440 is
        // 1260.
        int serverStart = startTotal - zoneOff * 60;
        int serverEnd = endTotal - zoneOff * 60;
        if (serverStart < 0) {
            serverStart += 1440;
            mStsOn = serverStart % (1440);
        } else {
            mStsOn = serverStart % (1440);
        }
        if (serverEnd < 0) {
            serverEnd += 1440;
            mEndOn = serverEnd % (1440);
        } else {
            mEndOn = serverEnd % (1440);
        }
        // The list holds the start at index 0 and the end at index 1, the same order toSetDisturb
        // reads.
        datas.add(0, mStsOn);
        datas.add(1, mEndOn);
        disturbBean.setTime(datas);
        String accessToken = (String) Preferences.getParam(mContext, "accessToken", "");
        // The switch has already moved by the time this runs; on success the row state follows it,
        // and on any failure the switch is put back.
        mSetNotDisturbOnOffCall = ServiceUtils.setNotDisturbTiming(disturbBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {           //成功设置
                        // Success mirrors toSetDisturb: enabled makes the timing row white and
                        // clickable, and disabled greys it out and locks it.
                        viewDelegate.mMsgSwitch.setChecked(isChecked);
                        if (isChecked) {
                            viewDelegate.mNoDisturbRl.setBackgroundColor(getResources().getColor(R.color.white));
                            viewDelegate.mNoDisturbRl.setClickable(true);
                        } else {
                            viewDelegate.mNoDisturbRl.setBackgroundColor(getResources().getColor(R.color.rl_offLine));
                            viewDelegate.mNoDisturbRl.setClickable(false);
                        }
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        // Reverting the switch here sends no second request, because the isPressed
                        // check in the listener skips calls made in code.
                        viewDelegate.mMsgSwitch.setChecked(!isChecked);
                        new ToastUtil().Short(getActivity(), R.string.change_fail).show();
                    } else {
                        viewDelegate.mMsgSwitch.setChecked(!isChecked);
                        new ToastUtil().Short(getActivity(), R.string.change_fail).show();
                    }
                } else {
                    viewDelegate.mMsgSwitch.setChecked(!isChecked);
                    new ToastUtil().Short(getActivity(), R.string.change_fail).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onDestroy cancels the call, which ends here after the delegate is gone.
                if (viewDelegate == null) {
                    return;
                }
                viewDelegate.mMsgSwitch.setChecked(!isChecked);
                new ToastUtil().Short(getActivity(), R.string.change_fail).show();
            }
        });

    }

    /**
     * Routes clicks by view id; each dialog is created first and then wired by a helper that reads
     * the dialog from its field, so each helper must run after its field is assigned.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_iv: //用户头像
                onPicpopup();
                break;

            case R.id.name_rl:    //用户名
                // The rename dialog starts with the name currently shown, using the same order of
                // preference as onResume, including mDefautName when the server name is empty.
                if (mIsThreeLogin && mMainLoginBean != null && TextUtils.isEmpty(mMainLoginBean.getName())) {
                    String name1 = (String) Preferences.getParam(MyApplication.getInstance(), "nameThird", "");
                    mRenameDialog = new RenameDialog(getActivity(), name1, getString(R.string.add_nickname));
                } else {
                    mRenameDialog = new RenameDialog(getActivity(), TextUtils.isEmpty(mMainLoginBean.getName()) ? mDefautName : mMainLoginBean.getName(), getString(R.string.add_nickname));
                }
                mRenameDialog.show();
                // Attaches the confirm and cancel handlers to the dialog just stored in
                // mRenameDialog.
                reNameDialog();
                break;

            case R.id.psd_rl:    //密码
                Intent intent = new Intent(mContext, ChangePsdActivity.class);
                intent.putExtra("username", mMainLoginBean.getUsername());
                startActivity(intent);
                break;

            case R.id.unit_switch_rl:    //单位
                startActivity(new Intent(mContext, UnitChangeActivity.class));
                break;

            case R.id.language_rl:    //语言
                startActivity(new Intent(mContext, LanguageChangeActivity.class));
                break;

            case R.id.no_disturb_rl:  //免打扰
                // Nothing happens while the switch is off; the row is also made non-clickable
                // then.
                if (viewDelegate.mMsgSwitch.isChecked()) {
                    if (mNotDisturbTimingBean != null) {
                        // The dialog is pre-filled with the local window split into hours and
                        // minutes, e.g. startTotal 1350 gives 22 and 30; without server data it
                        // opens with its own defaults.
                        mSetDisturbTimingDialog = new SetTimingDialog(getActivity(), getString(R.string.no_disturb_times), startTotal / 60, startTotal % 60, endTotal / 60, endTotal % 60);
                    } else {
                        mSetDisturbTimingDialog = new SetTimingDialog(getActivity(), getString(R.string.no_disturb_times));
                    }
                    mSetDisturbTimingDialog.show();
                    setDisturbTimingDialog();
                }
                break;
            case R.id.help_rl:    //帮助
                startActivity(new Intent(mContext, HelpAndFeedBackActivity.class));
                break;

            case R.id.log_out_tv:    //退出
                mLogOutDialog = new SimpleDialog(getActivity(), getResources().getString(R.string.check_logout));
                mLogOutDialog.show();
                // logoutDialog wires the confirm button to toLogOut.
                logoutDialog();
                break;
            case R.id.agreement_rl:      //用户协议

                // toDetailPage passes 0 for the user agreement and 1 for the privacy policy as the
                // "which" extra.
                toDetailPage(0);


                break;

            case R.id.policy_rl:      //隐私政策
                toDetailPage(1);

                break;
        }
    }

    /**
     * Cancel only closes the dialog; confirm starts the logout request and closes the dialog at
     * once, while the loading dialog covers the wait.
     */
    private void logoutDialog() {
        mLogOutDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mLogOutDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                toLogOut();
                mLogOutDialog.dismiss();
            }
        });
    }

    /**
     * Validates the picked times before sending: all four fields "0" asks for a real time, an
     * identical start and end is rejected, and anything else goes to toChangeDisturbTimingNet; the
     * dialog stays open until the request succeeds.
     */
    private void setDisturbTimingDialog() {
        mSetDisturbTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                mSetDisturbTimingDialog.dismiss();
            }

            @Override
            public void onTimingconfirmClick(String startHour, String startMinute, String endHour, String endMinute) {
                // The fields are compared as strings, so only exact "0" values count as an
                // all-zero pick.
                if (startHour.equals("0") && startMinute.equals("0") && endHour.equals("0") && endMinute.equals("0")) {
                    new ToastUtil().Short(getActivity(), R.string.please_add_true_time).show();
                } else if (startHour.equals(endHour) && startMinute.equals(endMinute)) {
                    new ToastUtil().Short(getActivity(), R.string._err_same_time).show();
                } else {
                    toChangeDisturbTimingNet(startHour, startMinute, endHour, endMinute);
                }
            }
        });
    }

    /**
     * Converts the picked local window to server minutes, sends it with en set to 1, and shows the
     * local times once the server accepts them; Integer.parseInt throws if a field is not a plain
     * integer.
     */
    private void toChangeDisturbTimingNet(String startHour, String startMinute, String endHour, String endMinute) {
        int sHour = Integer.parseInt(startHour);
        int sMinute = Integer.parseInt(startMinute);
        int eHour = Integer.parseInt(endHour);
        int eMinute = Integer.parseInt(endMinute);

        // Local minutes of the day, e.g. 22:30 gives 1350 and 07:00 gives 420.
        int start = sHour * 60 + sMinute;
        int end = eHour * 60 + eMinute;
        // Already in minutes here, unlike toSetDisturb, which multiplies at each use.
        int zoneOff = StaticUtils.getZoneOff() * 60;

        // With zoneOff 8 (480 minutes): start 1350 becomes 870, and end 420 becomes -60, plus 1440
        // is 1380; an end before the start is allowed, so a window may cross midnight.
        int serverStart = start - zoneOff;
        int serverEnd = end - zoneOff;
        //设备开始时间
        if (serverStart < 0) {
            serverStart += 1440;
            mSst = serverStart % (1440);
        } else {
            mSst = serverStart % (1440);
        }
        //设备结束时间
        if (serverEnd < 0) {
            serverEnd += 1440;
            mEet = serverEnd % (1440);
        } else {
            mEet = serverEnd % (1440);
        }
        SetNotDisturbBean disturbBean = new SetNotDisturbBean();
        ArrayList<Integer> datas = new ArrayList<>();
        // The start is sent at index 0 and the end at index 1, matching how toSetDisturb reads the
        // server list.
        datas.add(0, mSst);
        datas.add(1, mEet);
        disturbBean.setProtocol(3);
        disturbBean.setEn(1);
        disturbBean.setTime(datas);
        String accessToken = (String) Preferences.getParam(mContext, "accessToken", "");
        mSetNotDisturbTimingCall = ServiceUtils.setNotDisturbTiming(disturbBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {           //成功设置

                        // The label shows the local times the user picked, not the converted
                        // server values.
                        String startTimeFormat = String.format(Config.language == 19 ? Locale.getDefault() : Locale.UK, "%1$02d:%2$02d", start / 60, start % 60);
                        String endTimeFormat = String.format(Config.language == 19 ? Locale.getDefault() : Locale.UK, "%1$02d:%2$02d", end / 60, end % 60);
                        viewDelegate.mNoDisturbTv.setText(startTimeFormat + "~" + endTimeFormat);
                        // Updated only after success, so a failed request leaves the previous
                        // window in startTotal and endTotal for the next dialog and switch
                        // request.
                        startTotal = start;
                        endTotal = end;
                        // The dialog closes only on success; every failure keeps it open with a
                        // toast so the user can try again.
                        mSetDisturbTimingDialog.dismiss();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(getActivity(), R.string.change_fail).show();
                    } else {
                        new ToastUtil().Short(getActivity(), R.string.change_fail).show();
                    }
                } else {
                    new ToastUtil().Short(getActivity(), R.string.change_fail).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(getActivity(), R.string.change_fail).show();
            }
        });
    }

    /**
     * An empty entry is refused with a toast; a non-empty name is sent and the dialog closes
     * straight away, without waiting for the result.
     */
    private void reNameDialog() {
        mRenameDialog.setRenameOnclickListener(new RenameDialog.onRenameOnclickListener() {
            @Override
            public void onRenamecancelClick(View view) {
                mRenameDialog.dismiss();
            }

            @Override
            public void onRenameconfirmClick(String edit) {
                // Only the empty string is refused; a name made only of spaces is sent as entered.
                if (!edit.equals("")) {
                    changNickName(edit);
                    mRenameDialog.dismiss();
                } else {
                    new ToastUtil().Short(getActivity(), R.string.Nick_name_cannot_null).show();
                }

            }
        });
    }

    /**
     * Sends the new nickname with the user name; on 200 it updates both name views and saves the
     * bean so the next onResume shows the same name.
     */
    private void changNickName(String name) {
        ChangNickNameBean changNickNameBean = new ChangNickNameBean();
        changNickNameBean.setUsername(mMainLoginBean.getUsername());
        changNickNameBean.setName(name);
        String accessToken = (String) Preferences.getParam(mContext, "accessToken", "");
        mChangeNickNameCall = ServiceUtils.changeNickName(changNickNameBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {           //成功设置
                        viewDelegate.mUserNameTv.setText(name);
                        viewDelegate.mNameTv.setText(name);
                        // Saving the bean under "mainLoginBean" keeps Preferences in step with the
                        // views, because onResume reloads from there.
                        mMainLoginBean.setName(name);
                        Preferences.putObject(mContext, "mainLoginBean", mMainLoginBean);
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(getActivity(), R.string.change_psd_error).show();
                    } else {
                        new ToastUtil().Short(getActivity(), R.string.change_psd_error).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(getActivity(), R.string.change_psd_error).show();
            }
        });
    }

    /**
     * Unregisters this device for the user on the server, then clears local login state; the
     * loading dialog is shown first and is dismissed on every outcome.
     */
    private void toLogOut() {
        mLoadingDialog.show();
        // Indexes 0, 1 and 2 are read below as user id, channel id and registration id, so the
        // array needs at least three entries.
        String[] reids = MyApplication.getInstance().getUserIdAndChannelId();
        LogoutBean logoutBean = new LogoutBean();
        LogoutBean.AndroidtokenBean androidtokenBean = new LogoutBean.AndroidtokenBean();
        logoutBean.setUsername(mMainLoginBean.getUsername());
        androidtokenBean.setUserId(reids[0]);
        androidtokenBean.setChannelId(reids[1]);
        androidtokenBean.setRegistrationId(reids[2]);
        androidtokenBean.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
        logoutBean.setAndroidtoken(androidtokenBean);
        String accessToken = (String) Preferences.getParam(mContext, "accessToken", "");
        mLogoutCall = ServiceUtils.logout(logoutBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    new ToastUtil().Short(getActivity(), R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                    return;
                }
                int code = response.body().get("code").getAsInt();
                if (code == 200) {           //成功设置
                    // Only a 200 reply signs out of Facebook and Google, clears the WeChat code
                    // and the auto-login preferences, and drops Config.sMainLoginBean, so a failed
                    // request leaves the user logged in.
                    mLoadingDialog.dismiss();
                    // 清除三方登录信息
                    LoginManager.getInstance().logOut();
                    AccessToken.setCurrentAccessToken(null);
                    GoogleLoginManager.GoogleSingOut(getActivity(), new GoogleLoginManager.OnGoogleSignOutListener() {
                        @Override
                        public void onSignOutSuccess() {
                        }
                    });
                    WeChatLoginManager.WX_CODE = "";

                    // Turning off automatic login and clearing the saved name and password keep
                    // the login screen from signing straight back in.
                    Preferences.setParam(mContext, "isAutomaticLogin", false);
                    Preferences.setParam(mContext, "name", "");
                    Preferences.setParam(mContext, "psd", "");
                    Config.sMainLoginBean = null;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("whichX", "logout");
                    startActivity(intent);
                    // The host activity is finished so that going back from the login screen does
                    // not return to this account.
                    getActivity().finish();
                } else if (code == 401) {
                    new ToastUtil().Short(getActivity(), R.string.please_request_again).show();
                    MyApplication.getInstance().toRefreshToken();
                    mLoadingDialog.dismiss();
                } else {
                    new ToastUtil().Short(getActivity(), R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(getActivity(), R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    /*
     * 获取版本号
     */
    private String getversion() {
        // Reads versionName from the PackageManager; null, an empty name or any exception all give
        // "".
        String version = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packInfo.versionName;
            if (version != null && version.length() > 0) {
                return version;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Shows the photo-source menu in a PopupWindow that covers the whole window, then wires its
     * buttons.
     */
    private void onPicpopup() {
        View popupView = getLayoutInflater().inflate(R.layout.customize_popupwindow, null);
        // The display size passed here is replaced at once by MATCH_PARENT in the next two calls.
        mPopupWindow = new PopupWindow(popupView, getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
        mPopupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable together with focusable lets the popup take key events, so Back
        // can close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        popupwindowSelectPhoto(popupView);
    }

    /**
     * Every choice, including the dimmed background dialog_ll, goes to the single pop listener.
     */
    private void popupwindowSelectPhoto(View view) {
        TextView tv_photo, tv_photograph, tv_cancle;
        LinearLayout ll;

        tv_photo = view.findViewById(R.id.tv_photo);
        tv_photograph = view.findViewById(R.id.tv_photograph);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        ll = view.findViewById(R.id.dialog_ll);

        tv_photo.setOnClickListener(pop);
        tv_photograph.setOnClickListener(pop);
        tv_cancle.setOnClickListener(pop);
        ll.setOnClickListener(pop);

    }

    /**
     * Uploads the image at a local file path; on 200 the same local path becomes the avatar in the
     * bean and in Preferences, and Glide shows it at once.
     */
    private void toAddUserPic(String path) {

        mLoadingDialog.show();
        String accessToken = (String) Preferences.getParam(getActivity(), "accessToken", "");

        mChangeUserPicCall = ServiceUtils.changeUserPic(accessToken, 1, path, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.i("userpipc", "onResponse: " + response.toString());
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {           //成功设置
                        // The stored avatar is the local path, not a server URL, so the next
                        // onResume loads the image from this device.
                        mMainLoginBean.setAvatar(path);
                        Preferences.putObject(mContext, "mainLoginBean", mMainLoginBean);
                        Glide.with(getActivity())
                                .load(path)
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(getActivity(),70), 0)))
                                .into(viewDelegate.mUserIv);
                        mLoadingDialog.dismiss();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getActivity().getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                    } else {
                        new ToastUtil().Short(getActivity(), R.string._err_upload).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(getActivity(), R.string._err_upload).show();
                    mLoadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(getActivity(), R.string._err_upload).show();
                mLoadingDialog.dismiss();

            }
        });
    }

    /**
     * Opens a pet's details with the PetBean as a Parcelable extra, or opens the add-pet flow with
     * which="myfrag".
     */
    PetItemTouchListener mPetItemTouchListener = new PetItemTouchListener() {
        @Override
        public void onItemClick(final PetsInfoBean.PetBean bean) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("petBean", bean);
            intent.putExtras(bundle);
            intent.setClass(mContext, PetsInfoActivity.class);
            startActivity(intent);
        }

        @Override
        public void onAddClick() {
            Intent intent = new Intent(mContext, PetChoose1Activity.class);
            intent.putExtra("which","myfrag");
            startActivity(intent);
        }
    };
    /**
     * Shared by the camera and the album so both produce the same compressed output.
     */
    CompressConfig compressConfig = new CompressConfig.Builder()
            .setFocusAlpha(false)
            .create();
    /**
     * Both sources are cropped to a 1:1 square and output at 100 x 100 pixels, using the library's
     * own crop screen.
     */
    CropOptions cropOptions = new CropOptions.Builder()
            .setAspectX(1).setAspectY(1)
            .setOutputX(100).setOutputY(100)
            .setWithOwnCrop(true).create();


    /**
     * Handles the popup buttons; the popup is dismissed in each branch except the one that goes
     * off to request the storage permission.
     */
    private View.OnClickListener pop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photograph:// 拍照
                    // The camera path checks no permission here; a permission failure comes back
                    // through takeFailure in openCamera, and the popup is closed only when a photo
                    // arrives.
                    openCamera();
                    break;
                case R.id.tv_photo: //相册
                    // From API 33 this storage permission no longer covers media, so the check is
                    // skipped. Below that, a missing permission starts request OPEN_ALBUM_TIP, and the album
                    // then opens from onPermissionsGranted.
                    if (Build.VERSION.SDK_INT < 33 && !EasyPermissions.hasPermissions(MyApplication.getInstance(), storagePermissions)) {
                        //申请权限
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(MyFragment.this, Constants.OPEN_ALBUM_TIP, storagePermissions)
                                .setRationale(getString(R.string._camera_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle)
                                .build());
                        return;
                    }
                    photoSelector();
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
                // Cancel and a tap on the background both just close the popup.
                case R.id.tv_cancle:// 取消
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;

                case R.id.dialog_ll:
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
            }

        }
    };

    /**
     * Cancels pending requests and closes open dialogs; a dialog still showing when its activity
     * goes away would leak its window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Retrofit call reports to its onFailure callback, so each callback that
        // touches the views may run after this point.
        if (mSearchNotDisturbInfoCall != null) {
            mSearchNotDisturbInfoCall.cancel();
        }
        if (mSearchPetsInfoCall != null) {
            mSearchPetsInfoCall.cancel();
        }
        if (mSetNotDisturbOnOffCall != null) {
            mSetNotDisturbOnOffCall.cancel();
        }
        if (mSetNotDisturbTimingCall != null) {
            mSetNotDisturbTimingCall.cancel();
        }
        if (mChangeNickNameCall != null) {
            mChangeNickNameCall.cancel();
        }
        if (mLogoutCall != null) {
            mLogoutCall.cancel();
        }
        if (mChangeUserPicCall != null) {
            mChangeUserPicCall.cancel();
        }
        // Each dialog is dismissed only if it was created and is still showing.
        if (mRenameDialog != null && mRenameDialog.isShowing()) {
            mRenameDialog.dismiss();
        }
        if (mLogOutDialog != null && mLogOutDialog.isShowing()) {
            mLogOutDialog.dismiss();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mSetDisturbTimingDialog != null && mSetDisturbTimingDialog.isShowing()) {
            mSetDisturbTimingDialog.dismiss();
        }
    }

    /**
     * Opens the terms page with "which" set to type; the host is cast to MainActivity, so another
     * host would throw here, and a detached fragment returns without doing anything.
     */
    private void toDetailPage(int type) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TermsDetailedActivity.class);
        intent.putExtra("which",type);
        activity.startActivity(intent);
    }

    /**
     * Opens the camera and crops and compresses the photo; the first result is uploaded through
     * toAddUserPic, and an error mentioning "android.permission" shows a permission toast.
     */
    private void openCamera() {
        // 拍照
        UTakePhoto.with(this).openCamera().setCrop(cropOptions).setCompressConfig(compressConfig)
                .build(new ITakePhotoResult() {
                    @Override
                    public void takeSuccess(List<Uri> result) {
                        // Only the first result is used; an empty or null list leaves the popup
                        // open and uploads nothing.
                        if (result != null && result.size() > 0) {

                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            toAddUserPic(result.get(0).getPath());
                        }
                        Log.e("MyFragment--openCamera", "   takeSuccess:" + (result == null ? "空的" : result));
                    }

                    @Override
                    public void takeFailure(TakeException exception) {
                        // Failures with other messages are dropped without feedback.
                        if (!TextUtils.isEmpty(exception.getMessage())) {
                            if (exception.getMessage().contains("android.permission")) {
                                Toast.makeText(MyApplication.getInstance(), getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                    @Override
                    public void takeCancel() {
                        Log.e("MyFragment--openCamera", "  takeCancel");
                    }
                });
    }

    /**
     * Same flow as openCamera but picks from the album; it is called directly from pop or after
     * the storage permission is granted.
     */
    private void photoSelector() {
        UTakePhoto.with(this).openAlbum().setCrop(cropOptions).setCompressConfig(compressConfig)
                .build(new ITakePhotoResult() {
                    @Override
                    public void takeSuccess(List<Uri> result) {


                        Log.e("MyFragment--openAlbum", "takeSuccess:" + (result == null ? "空的" : result));
                        // Only the first URI's path is uploaded; it is a local path, so
                        // toAddUserPic stores a path on this device as the avatar.
                        if (result != null && result.size() > 0) {
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            toAddUserPic(result.get(0).getPath());
                        }
                    }

                    @Override
                    public void takeFailure(TakeException exception) {
                        if (!TextUtils.isEmpty(exception.getMessage())) {
                            if (exception.getMessage().contains("android.permission")) {
                                Toast.makeText(MyApplication.getInstance(), getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void takeCancel() {
                        Log.e("MyFragment--openAlbum", "   takeCancel");
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // OPEN_ALBUM_TIP is the album request made in pop, and OPEN_CAMERA_TIP opens the camera.
        if (requestCode == Constants.OPEN_ALBUM_TIP) {
            photoSelector();
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } else if (requestCode == Constants.OPEN_CAMERA_TIP) {
            openCamera();
        }
    }

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A permanently denied request leads to the app settings dialog; otherwise the denial ends
     * here without feedback.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //用户未同意权限
        if (perms == null) {
            return;
        }
        // A denial of CAMERA alone shows the settings dialog only if it was denied permanently,
        // then stops. Any other denial for OPEN_ALBUM_TIP or OPEN_CAMERA_TIP does the same check below.
        if (perms.size() == 1 && perms.get(0).contains("CAMERA")) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).setRationale(getString(R.string._camera_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
            return;
        }
        //用户拒绝访问摄像头权限，申请的时候要求用户不再询问了，因此下次可以让用户自己设置
        if (Constants.OPEN_ALBUM_TIP == requestCode
                || Constants.OPEN_CAMERA_TIP == requestCode) {
            //跳转系统设置
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                //展示中间弹窗跳转系统设置
                new AppSettingsDialog.Builder(this).setRationale(getString(R.string._camera_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        }
    }
}
