/*
 * Runs the login screen, covering email/password sign-in and third-party sign-in through Facebook,
 * Google and the WeChat login manager. Every path fills a request bean, sends it through
 * ServiceUtils, and on code 200 parses a MainLoginBean. That bean and its tokens are saved to
 * Preferences and Config, and the fragment then opens either the pet-choose screen or the main
 * screen. The choice depends on isfirst, which is set by comparing the saved username with the one
 * just used. mLoadingDialog is shared by every path: a click shows it and each response callback
 * dismisses it.
 */
package com.belrifen.petdrinking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.ForgetPasswordActivity;
import com.belrifen.petdrinking.activity.MainActivity;
import com.belrifen.petdrinking.activity.PetChoose1Activity;
import com.belrifen.petdrinking.bean.LoginBean;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.ThirdLoginBean;
import com.belrifen.petdrinking.deletages.LoginFragmentDelegate;
import com.belrifen.petdrinking.utils.CommonUtils;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.EmailCheckUtils;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.belrifen.petdrinking.utils.logger.ILogger;
import com.belrifen.petdrinking.utils.login.GoogleLoginManager;
import com.belrifen.petdrinking.utils.login.WeChatLoginManager;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for every button that bindEvenListener registers, so all taps
 * are routed through onClick.
 */
public class LoginFragment extends FragmentPresenter<LoginFragmentDelegate> implements View.OnClickListener {
    /**
     * Copied from the "whichXX" argument in onCreate; the value "logout" makes onResume clear both
     * input fields.
     */
    private String mWhichXX;
    /**
     * False means the password is masked; switcheye flips it, so the first tap on the eye reveals
     * the text.
     */
    private boolean iseyes = false;
    /**
     * Starts true to match the check box, which bindEvenListener sets checked; it is saved as
     * "isAutomaticLogin" after any successful login.
     */
    private boolean isAuto = true;
    /**
     * Rebuilt in onResume, so it exists before any click or login callback can call show or
     * dismiss on it.
     */
    private LoadingDialog mLoadingDialog;
    private CallbackManager callbackManager;
    /**
     * Filled by setParameterForLogin; loginSuccess reads the username and password from it, so
     * login must build it before the request is sent.
     */
    private LoginBean mLoginBean;
    private LoginBean.RegionBean mRegionBean;
    private Context mContext;
    /**
     * Only the email/password request is kept here, so that onDestroy can cancel it.
     */
    private Call<JsonObject> mLoginCall;
    private MainLoginBean mMainLoginBean;
    /**
     * True when no MainLoginBean is saved or the saved username differs from the one just used; it
     * picks PetChoose1Activity over MainActivity. If reading the saved bean throws, it keeps its
     * previous value.
     */
    private boolean isfirst = false;
    private ThirdLoginBean mThirdLoginBean;
    private ThirdLoginBean.RegionBean mThirdRegionBean;

    /**
     * Facebook results reach the callback registered in initFb only after the activity result is
     * forwarded to this manager, so it is exposed for that forwarding.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }


    @Override
    protected Class<LoginFragmentDelegate> getDelegateClass() {
        return LoginFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for preferences, push registration lookup and intents,
        // so none of these hold on to the activity.
        mContext = getActivity().getApplicationContext();
        // Assumes the fragment was created with an arguments Bundle; "whichXX" may be absent, in
        // which case mWhichXX stays null.
        mWhichXX = getArguments().getString("whichXX");
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoadingDialog = new LoadingDialog(getActivity());
        if (mWhichXX != null) {
            if (mWhichXX.equals("logout")) {
                viewDelegate.mUserNameEdit.setText("");
                viewDelegate.mPasswordEdit.setText("");
            }
        }
        // Puts the cursor at the length of the trimmed text, which is the end of the field
        // whenever the text has no leading or trailing spaces.
        viewDelegate.mUserNameEdit.setSelection(viewDelegate.mUserNameEdit.getText().toString().trim().length());
        viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().toString().trim().length());
        // A WeChat sign-in finishes outside this fragment, so its result is picked up here when
        // the fragment resumes. It needs both a non-empty WX_CODE and a stored "onResponse" user
        // JSON.
        if (!TextUtils.isEmpty(WeChatLoginManager.WX_CODE)) {
            String onResponse = (String) Preferences.getParam(MyApplication.getInstance(), "onResponse", "");
            if (!onResponse.isEmpty()) {
                try {
                    // Takes "nickname" and "headimgurl" from the stored user JSON; if either key
                    // is missing, getString throws and no third-party login is sent.
                    JSONObject weChatUser = new JSONObject(onResponse);
                    String name = weChatUser.getString("nickname");
                    String icon = weChatUser.getString("headimgurl");
                    Preferences.setParam(mContext, "avatarThird", icon);
                    Preferences.setParam(mContext, "nameThird", name);
                    // The username is "WX_" plus the WeChat user id, and the WeChat token serves
                    // as the password.
                    toThirdLogin("WX_" + WeChatLoginManager.WX_USER_ID, WeChatLoginManager.WX_TOKEN);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registers the Facebook callback before the Facebook button is wired, so a login started
        // from that button always has a receiver.
        initFb();
        viewDelegate.setOnClickListener(this, R.id.eye_iv);
        viewDelegate.setOnClickListener(this, R.id.password_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.name_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.forget_tv);
        viewDelegate.setOnClickListener(this, R.id.login_btn);
        viewDelegate.setOnClickListener(this, R.id.facebook_iv);
        viewDelegate.setOnClickListener(this, R.id.google_iv);
        viewDelegate.setOnClickListener(this, R.id.wechat_iv);
        viewDelegate.mUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Per TextWatcher, i2 is the number of characters inserted by this edit. Typing
                // shows the clear icon, and a pure deletion hides it.
                if (i2 > 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                } else if (i2 == 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after onTextChanged and shows the icon again if text remains. Deleting one
                // character of "ab" first hides it (count 0) and then shows it (length 1), so the
                // icon ends up visible exactly when the field is non-empty.
                if (viewDelegate.mUserNameEdit.getText().toString().length() > 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        });
        viewDelegate.mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the username field: hidden on a deletion, then shown again below if
                // any password text is left.
                if (i2 > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                } else if (i2 == 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (viewDelegate.mPasswordEdit.getText().toString().length() > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        });
        viewDelegate.mCheckBox.setChecked(true);
        // Keeps isAuto in step with the check box, so the choice is captured at the moment a login
        // succeeds.
        viewDelegate.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAuto = b;
            }
        });
    }

    private void initFb() {
        callbackManager = CallbackManager.Factory.create();
        // The callback runs only after the Facebook SDK hands a result to callbackManager; each
        // branch dismisses the dialog that the Facebook button showed.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        ILogger.d("onSuccess");
                        // Starts an asynchronous Graph request and dismisses the dialog straight
                        // away. The server login that follows runs with the dialog closed until
                        // toThirdLogin dismisses it again.
                        getLoginInfo(loginResult.getAccessToken());
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        ILogger.d("onCancel");
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        ILogger.d("onError");

                    }
                });
    }

    /**
     * Asks the Graph API only for the "picture" field of the signed-in user, then calls
     * toThirdLogin with "FB_" plus the user id and the access token as the password.
     */
    public void getLoginInfo(final AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            // Reads picture.data.url for the avatar. "nameThird" is set to the
                            // Facebook user id, because no name field is requested.
                            JSONObject data = object.optJSONObject("picture").optJSONObject("data");
                            Preferences.setParam(mContext, "avatarThird", data.optString("url"));
                            Preferences.setParam(mContext, "nameThird", accessToken.getUserId());
                        }
                        // Called even when the Graph response object is null, so login goes ahead
                        // without saved avatar or name.
                        toThirdLogin("FB_" + accessToken.getUserId(), accessToken.getToken());
                    }
                });
        Bundle params = new Bundle();
        params.putString("fields", "picture");
        request.setParameters(params);
        request.executeAsync();
    }

    @Override
    public void onClick(View view) {
        // Set only by the forget-password case, which passes the trimmed username on as
        // "user_name".
        Intent mIntent = null;
        switch (view.getId()) {
            case R.id.name_delete_iv:
                viewDelegate.mUserNameEdit.setText("");
                break;
            case R.id.password_delete_iv:
                viewDelegate.mPasswordEdit.setText("");
                break;
            case R.id.eye_iv:
                switcheye();
                break;
            case R.id.forget_tv:
                mIntent = new Intent(mContext, ForgetPasswordActivity.class);
                mIntent.putExtra("user_name", viewDelegate.mUserNameEdit.getText().toString().trim());
                startActivity(mIntent);
                break;
            case R.id.login_btn:
                // A repeated tap that CommonUtils.isFastClick flags as too quick is ignored, so a
                // second login request is not started.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if ((viewDelegate.mUserNameEdit != null) && (viewDelegate.mPasswordEdit != null)) {
                    String username = viewDelegate.mUserNameEdit.getText().toString().trim();
                    String password = viewDelegate.mPasswordEdit.getText().toString().trim();
                    if (username.equals("")) {
                        new ToastUtil().Short(getActivity(), R.string.email_none).show();
                    } else if (password.equals("")) {
                        new ToastUtil().Short(getActivity(), R.string.password_none).show();
                    } else if (!EmailCheckUtils.isEmail(username)) {
                        new ToastUtil().Short(getActivity(), R.string.email_error).show();
                    } else {
                        // The dialog is shown before login so the user sees progress; every branch
                        // of login's callback dismisses it.
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        login(username, password);
                    }
                }
                break;
            case R.id.facebook_iv:
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                // Asks only for the "public_profile" permission; the result arrives through the
                // callback set up in initFb.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
                break;
            case R.id.google_iv:
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                togoogle();
                break;
            case R.id.wechat_iv:
                // No loading dialog is shown here; the WeChat result is handled later in onResume.
                WeChatLoginManager.getInstance().wx_Login(getActivity());
                break;
            default:
                break;

        }
    }

    private void togoogle() {
        // Starts Google sign-in with Config.RC_SIGN_IN as the request code; its result leads to
        // googleLogin once it is passed back.
        GoogleLoginManager.initGoogle(getActivity(),Config.RC_SIGN_IN);

    }

    /**
     * Builds a ThirdLoginBean for any provider: name is the prefixed account id, psd is the
     * provider token, and mobile and nocheck are both 1.
     */
    private void toThirdLogin(String name, String psd) {
        mThirdLoginBean = new ThirdLoginBean();
        mThirdRegionBean = new ThirdLoginBean.RegionBean();
        mThirdLoginBean.setUsername(name);
        mThirdLoginBean.setPassword(psd);
        mThirdLoginBean.setMobile(1);
        mThirdLoginBean.setNocheck(1);
        mThirdLoginBean.setLanguage(Config.language);
        mThirdLoginBean.setToken("");
        // When the locale has no country, the language is sent instead. "en_US" sends "US", while
        // a bare "en" sends "en".
        if (Locale.getDefault().getCountry().equals("")) {
            mThirdRegionBean.setCountry(Locale.getDefault().getLanguage());
        } else {
            mThirdRegionBean.setCountry(Locale.getDefault().getCountry());
        }

        // Sends the device's time zone ID as given by TimeZone, such as "Europe/Berlin".
        mThirdRegionBean.setTimezone(TimeZone.getDefault().getID());

        String regId = JPushInterface.getRegistrationID(mContext);
        ThirdLoginBean.AndroidtokenBean mAndroidtokenBean = new ThirdLoginBean.AndroidtokenBean();
        // The SDK version is always the fixed string "27", not the device's own value.
        mAndroidtokenBean.setSdkVersion("27");
        // When JPush has no registration id yet, the string "00000" is sent and the application
        // records that no push id exists; otherwise the real id is sent and the flag is set to
        // true.
        if (regId.equals("")) {
            mAndroidtokenBean.setRegistrationId("00000");
            MyApplication.getInstance().setExistPhshId(false);
        } else {
            mAndroidtokenBean.setRegistrationId(regId);
            MyApplication.getInstance().setExistPhshId(true);
        }
        mThirdLoginBean.setAndroidtoken(mAndroidtokenBean);
        mThirdLoginBean.setRegion(mThirdRegionBean);
        ServiceUtils.thirdLogin(mThirdLoginBean, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP status is not enough: the JSON "code" must also be 200,
                    // and any other value gets the generic login_error toast.
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        JsonObject data = response.body().getAsJsonObject("data");
                        mMainLoginBean = new Gson().fromJson(data, MainLoginBean.class);
                        try {
                            MainLoginBean saved = Preferences.getObject(mContext, "mainLoginBean", MainLoginBean.class);
                            // Compares the saved username with the prefixed third-party name, so
                            // switching accounts or providers counts as a first login.
                            isfirst = saved == null || !saved.getUsername().equals(mThirdLoginBean.getUsername());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mMainLoginBean.setUsername(mThirdLoginBean.getUsername());
                        // Only this third-party path sets ServiceUtils.SECOND_URL from the
                        // response.
                        ServiceUtils.SECOND_URL = mMainLoginBean.getUrl();
                        Config.sMainLoginBean = mMainLoginBean;  //将主登录结果赋给静态变量
                        Preferences.putObject(mContext, "mainLoginBean", mMainLoginBean);
                        Preferences.setParam(mContext, "isAutomaticLogin", isAuto);
                        Preferences.setParam(mContext, "accessToken", mMainLoginBean.getAccessToken());
                        Preferences.setParam(mContext, "refreshToken", mMainLoginBean.getRefreshToken());
                        Preferences.setParam(mContext, "expiresIn", mMainLoginBean.getExpiresIn());
                        // Marks the session as third-party, unlike loginSuccess which stores false
                        // and also saves the name and password.
                        Preferences.setParam(mContext, "appIsThreeLogin", true);
                        Config.MAIN_USER_NAME = mThirdLoginBean.getUsername();
                        mLoadingDialog.dismiss(); //关闭加载框
                        if (isfirst) {
                            // startActivity and getActivity need the fragment to still be
                            // attached, since the response may arrive after the user has left the
                            // screen.
                            if (isAdded()) {
                                Intent intent = new Intent(mContext, PetChoose1Activity.class);
                                intent.putExtra("which", "login");
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            if (isAdded()) {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("whichFrom", "login");
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    } else {
                        new ToastUtil().Short(getActivity(), R.string.login_error).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(getActivity(), R.string.login_error).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(getActivity(), R.string.login_error).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Dismisses the dialog shown by the Google button, saves the nickname and picture URL, then
     * logs in with "GG_" plus the account id and the token.
     */
    public void googleLogin(String id, String tokeid, String nickname, String picurl) {
        mLoadingDialog.dismiss();
        Preferences.setParam(mContext, "avatarThird", picurl);
        Preferences.setParam(mContext, "nameThird", nickname);
        toThirdLogin("GG_" + id, tokeid);
    }


    public void login(final String username, String password) {
        // Must run first, because both the request and loginSuccess read mLoginBean.
        setParameterForLogin(username, password);//设置参数
        mLoginCall = ServiceUtils.login(mLoginBean, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int codeLogin = response.body().get("code").getAsInt();
                    // 200 means success, 402 shows the wrong email or password message, and 418
                    // shows that the user does not exist. Any other code, HTTP failure or network
                    // failure shows login_error, and each branch dismisses the dialog.
                    if (codeLogin == 200) {
                        loginSuccess(response);
                        mLoadingDialog.dismiss();
                    } else if (codeLogin == 402) {
                        new ToastUtil().Short(getActivity(), R.string.psd_email_error).show();
                        mLoadingDialog.dismiss();
                    } else if (codeLogin == 418) {
                        new ToastUtil().Short(getActivity(), R.string.user_not_exist).show();
                        mLoadingDialog.dismiss();
                    } else {
                        new ToastUtil().Short(getActivity(), R.string.login_error).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(getActivity(), R.string.login_error).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("cca", "onFailure: ");
                new ToastUtil().Short(getActivity(), R.string.login_error).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    private void loginSuccess(Response<JsonObject> response) {
        JsonObject data = response.body().getAsJsonObject("data");
        mMainLoginBean = new Gson().fromJson(data, MainLoginBean.class);
        try {
            MainLoginBean saved = Preferences.getObject(mContext, "mainLoginBean", MainLoginBean.class);
            // Compares the saved username with the email just typed. The first login on a device,
            // or a different account, leads to PetChoose1Activity.
            isfirst = saved == null || !saved.getUsername().equals(mLoginBean.getUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parsed data does not set the username used here, so it is copied from the request
        // before the bean is saved and published in Config.
        mMainLoginBean.setUsername(mLoginBean.getUsername());
        Config.sMainLoginBean = mMainLoginBean;  //将主登录结果赋给静态变量
        Preferences.putObject(mContext, "mainLoginBean", mMainLoginBean);
        Preferences.setParam(mContext, "name", mMainLoginBean.getUsername());
        if (viewDelegate.mPasswordEdit != null) {
            // Stores the password through Preferences.setSecret under "psd", next to the plain
            // "name" entry.
            Preferences.setSecret(mContext, "psd", mLoginBean.getPassword());
        }
        Preferences.setParam(mContext, "isAutomaticLogin", isAuto);

        Preferences.setParam(mContext, "accessToken", mMainLoginBean.getAccessToken());
        Preferences.setParam(mContext, "refreshToken", mMainLoginBean.getRefreshToken());
        Preferences.setParam(mContext, "expiresIn", mMainLoginBean.getExpiresIn());
        // Records that this session came from email/password, so this flag is false here and true
        // in toThirdLogin.
        Preferences.setParam(mContext, "appIsThreeLogin", false);
        Config.MAIN_USER_NAME = mLoginBean.getUsername();
        mLoadingDialog.dismiss();
        // Same navigation as the third-party path: PetChoose1Activity with which="login" for a
        // first login, otherwise MainActivity with whichFrom="login". The login activity is then
        // finished.
        if (isfirst) {
            if (isAdded()) {
                Intent intent = new Intent(mContext, PetChoose1Activity.class);
                intent.putExtra("which", "login");
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            if (isAdded()) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("whichFrom", "login");
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Fills mLoginBean and its region and push-token beans; unlike ThirdLoginBean, it also carries
     * the app version and does not set nocheck.
     */
    void setParameterForLogin(String username, String password) {
        mLoginBean = new LoginBean();
        mRegionBean = new LoginBean.RegionBean();
        LoginBean.AndroidtokenBean mAndroidtokenBean = new LoginBean.AndroidtokenBean();
        String regId = JPushInterface.getRegistrationID(mContext);
        if (regId.equals("")) {
            mAndroidtokenBean.setRegistrationId("00000");
            MyApplication.getInstance().setExistPhshId(false);
        } else {
            mAndroidtokenBean.setRegistrationId(regId);
            MyApplication.getInstance().setExistPhshId(true);
        }
        mAndroidtokenBean.setSdkVersion("27");

        mLoginBean.setUsername(username);
        mLoginBean.setPassword(password);
        mLoginBean.setMobile(1);
        String app_version = CommonUtils.getVersionName(getContext());
        // An empty or missing version name is sent as "", so the field is never left unset.
        if (!TextUtils.isEmpty(app_version)) {
            mLoginBean.setAppVersion(app_version);
        } else {
            mLoginBean.setAppVersion("");
        }

        mLoginBean.setLanguage(Config.language);
        mLoginBean.setToken("");

        // Same country rule as toThirdLogin: use the locale country, or the language when the
        // country is blank.
        if (Locale.getDefault().getCountry().equals("")) {
            mRegionBean.setCountry(Locale.getDefault().getLanguage());
        } else {
            mRegionBean.setCountry(Locale.getDefault().getCountry());
        }

        mRegionBean.setTimezone(TimeZone.getDefault().getID());

        mLoginBean.setRegion(mRegionBean);
        mLoginBean.setAndroidtoken(mAndroidtokenBean);
    }

    private void switcheye() {
        iseyes = !iseyes;
        if (iseyes) {
            // HideReturnsTransformationMethod shows the password as plain text, and the black eye
            // icon marks that state.
            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a login still in flight, so its callback does not run on a destroyed fragment.
        if (null != mLoginCall) {
            mLoginCall.cancel();
        }
    }
}
