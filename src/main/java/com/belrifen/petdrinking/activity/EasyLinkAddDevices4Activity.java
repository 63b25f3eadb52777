/*
 * Collects the Wi-Fi network name and password that a device should join, and passes them on to
 * the device search screen. onResume reads the SSID from the phone's current connection, and
 * haveChange replaces it whenever the application reports a Wi-Fi change. In both paths, a
 * password saved earlier under that SSID is filled in. Coarse location permission is requested at
 * creation on API 27 and up and checked again on Next, which goes ahead only once it is granted.
 * Creation and each new intent also register the push registration ID with the server while the
 * application has not recorded a successful registration.
 */
package com.belrifen.petdrinking.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.PushInfoBean;
import com.belrifen.petdrinking.bean.WifiInfoBean;
import com.belrifen.petdrinking.deletages.AddDevices4Delegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.StaticUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EasyLinkAddDevices4Activity extends ActivityPresenter<AddDevices4Delegate> implements View.OnClickListener
        , MyApplication.WifiConnectChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * True while the password is shown as plain text; switcheye flips it.
     */
    private boolean iseyes = false;

    // permission 相关
    private int ACCESS_COARSE_LOCATION_TIP = 1;
    /**
     * Requested through EasyPermissions under the request code ACCESS_COARSE_LOCATION_TIP. The
     * permissions array holds the same permission for the direct request in onCreate and
     * onNewIntent.
     */
    private String[] ACCESS_COARSE_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Mirrors the save-password box through its checked-change listener; toSearchDevice reads it
     * to decide whether the password is stored.
     */
    private boolean mIsSave;

    /**
     * mSsid holds the name read in onResume, mSubSsid the name from the latest haveChange, and
     * mWlan the shown name as read on a click.
     */
    private String mSsid;
    private String mSubSsid;
    private String mWlan;

    @Override
    protected Class<AddDevices4Delegate> getDelegateClass() {
        return AddDevices4Delegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The direct request uses code 1, which equals ACCESS_COARSE_LOCATION_TIP. Its result
        // therefore also reaches onPermissionsDenied through onRequestPermissionsResult and can
        // open the settings dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        // Registration runs again each time this code is reached until a reply with body code 200
        // sets the application flag. Any other code, an HTTP error or a failure sets it false, so
        // the next visit tries again.
        if (!MyApplication.getInstance().isExistPhshId) {
            PushInfoBean bean = new PushInfoBean();
            PushInfoBean.AndroidtokenBean androidtokenBean = new PushInfoBean.AndroidtokenBean();
            // Sends the push library's registration ID for this install together with the app's
            // language setting.
            androidtokenBean.setRegistrationId(JPushInterface.getRegistrationID(getApplicationContext()));
            androidtokenBean.setSdkVersion("27");
            bean.setLanguage(Config.language);
            bean.setAndroidtoken(androidtokenBean);
            ServiceUtils.getPushId(bean, (String) Preferences.getParam(getApplicationContext(), "accessToken", "")
                    , new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()) {
                                int code = response.body().get("code").getAsInt();
                                if (code == 200) {
                                    MyApplication.getInstance().setExistPhshId(true);
                                }else {
                                    MyApplication.getInstance().setExistPhshId(false);
                                }
                            }else {
                                MyApplication.getInstance().setExistPhshId(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            MyApplication.getInstance().setExistPhshId(false);
                        }
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch of this reused activity.
        setIntent(intent);
        // Repeats the permission request and push registration from onCreate for a relaunch that
        // reuses this instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        if (!MyApplication.getInstance().isExistPhshId) {
            PushInfoBean bean = new PushInfoBean();
            PushInfoBean.AndroidtokenBean androidtokenBean = new PushInfoBean.AndroidtokenBean();
            androidtokenBean.setRegistrationId(JPushInterface.getRegistrationID(getApplicationContext()));
            androidtokenBean.setSdkVersion("27");
            bean.setLanguage(Config.language);
            bean.setAndroidtoken(androidtokenBean);
            ServiceUtils.getPushId(bean, (String) Preferences.getParam(getApplicationContext(), "accessToken", "")
                    , new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()) {
                                int code = response.body().get("code").getAsInt();
                                if (code == 200) {
                                    MyApplication.getInstance().setExistPhshId(true);
                                }else {
                                    MyApplication.getInstance().setExistPhshId(false);
                                }
                            }else {
                                MyApplication.getInstance().setExistPhshId(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            MyApplication.getInstance().setExistPhshId(false);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current connection is read again each time the screen returns, so a network switched
        // while away is picked up.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // getSSID returns a readable name wrapped in double quotes. The quotes are stripped only
        // when both are present with text between them, so "\"Home\"" becomes Home. Otherwise
        // (disconnected or unknown) mSsid is emptied, so no stale name is shown.
        if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            mSsid = ssid.substring(1, ssid.length() - 1);
        } else {
            mSsid = "";
        }
        viewDelegate.mWlanTv.setText(mSsid);
        // 获取网络密码
        viewDelegate.mSaveSecretCheck.setChecked(true);
        // Saved passwords are keyed by the SSID itself, the same key toSearchDevice writes under.
        String psd = (String) Preferences.getParam(getApplicationContext()
                , viewDelegate.mWlanTv.getText().toString().trim(), "");
        if (!psd.equals("")) {
            viewDelegate.mSaveSecretCheck.setChecked(true);
            viewDelegate.mPasswordEdit.setText(psd);
            // Places the cursor after the last character so typing continues at the end.
            viewDelegate.mPasswordEdit.setSelection(psd.length());
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Runs the permission check, and the request if needed, as soon as the listeners are
        // bound.
        checkLocationPermissions();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.next_tv);
        viewDelegate.setOnClickListener(this, R.id.eye_iv);
        // Runs after the box has already toggled. With no SSID shown, the toggle is undone and a
        // toast explains why, so no password can be marked for saving without a network name.
        viewDelegate.mSaveSecretCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWlan = viewDelegate.mWlanTv.getText().toString().trim();
                if (mWlan.equals("")){
                    new ToastUtil().Short(EasyLinkAddDevices4Activity.this, R.string.wifi_psd_null).show();
                    viewDelegate.mSaveSecretCheck.setChecked(false);
                }
            }
        });
        viewDelegate.mSaveSecretCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsSave = isChecked;
            }
        });
        // Registers for Wi-Fi change reports; onDestroy clears the registration so the application
        // does not call into a finished screen.
        MyApplication.getInstance().setWifiConnectChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.next_tv:
                // Without permission, the check only starts the request and returns false, so the
                // user must press Next again after granting it.
                if (checkLocationPermissions()) {
                    mWlan = viewDelegate.mWlanTv.getText().toString().trim();
                    // An empty SSID means no connected network was read, so a toast asks the user
                    // to connect to Wi-Fi first.
                    if (!TextUtils.isEmpty(mWlan))
                        toSearchDevice();
                    else new ToastUtil().Short(this, R.string.phoneConnetToWiFi).show();
                }
                break;
            case R.id.eye_iv:
                switcheye();
                break;
        }
    }

    private void toSearchDevice() {
        WifiInfoBean wifiBean = new WifiInfoBean();
        // The parcel carries the SSID, password and save choice, and the password is also sent on
        // its own as the "pwd" extra.
        wifiBean.setSsid(viewDelegate.mWlanTv.getText().toString().trim());
        wifiBean.setPsd(viewDelegate.mPasswordEdit.getText().toString().trim());
        wifiBean.setIscheck(mIsSave);
        // The password is saved under the SSID only while the save box is checked; unchecked, any
        // password saved for it is dropped, so onResume and haveChange refill nothing.
        if (mIsSave) {
            Preferences.setParam(getApplicationContext(), viewDelegate.mWlanTv.getText().toString().trim()
                    , viewDelegate.mPasswordEdit.getText().toString().trim());
        } else {
            Preferences.removeParam(getApplicationContext(), viewDelegate.mWlanTv.getText().toString().trim());
        }

        Intent intent = new Intent(getApplicationContext(), EasyLinkSearchDeviceActivity.class);
        intent.putExtra("pwd", viewDelegate.mPasswordEdit.getText().toString().trim());
        Bundle bundle = new Bundle();
        bundle.putParcelable("wifiinfobean", wifiBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 切换button
    private void switcheye() {
        // Each tap flips between plain and masked text and swaps the eye icon to match.
        iseyes = !iseyes;
        if (iseyes) {
            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // After the display mode changes, the cursor is put back at the end of the text.
            viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().length());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().length());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener set in bindEvenListener.
        MyApplication.getInstance().setWifiConnectChangeListener(null);
    }

    @Override
    public void haveChange(String info) {
        // Logs the result of StaticUtils.isWifi5G; nothing here uses the value.
        Log.i("add", "is5G: " + StaticUtils.isWifi5G(this));
        // Strips the quotes the same way onResume does. Any other value clears both the SSID and
        // the password field.
        if (info.length() > 2 && info.startsWith("\"") && info.endsWith("\"")) {
            mSubSsid = info.substring(1, info.length() - 1);
            viewDelegate.mWlanTv.setText(mSubSsid);
        } else {
            viewDelegate.mWlanTv.setText("");
            viewDelegate.mPasswordEdit.setText("");
        }
        // The lookup uses the SSID now shown, so a cleared SSID refills nothing.
        String psd = (String) Preferences.getParam(getApplicationContext(), viewDelegate.mWlanTv.getText().toString().trim(), "");
        if (!psd.equals("")) {
            // Makes the field focusable and focuses it so the filled password is ready to edit.
            // The later check of the save box sets mIsSave through its listener.
            viewDelegate.mPasswordEdit.setFocusableInTouchMode(true);
            viewDelegate.mPasswordEdit.setFocusable(true);
            viewDelegate.mPasswordEdit.requestFocus();
            viewDelegate.mPasswordEdit.setText(psd);
            viewDelegate.mPasswordEdit.setSelection(psd.length());
            viewDelegate.mSaveSecretCheck.setChecked(true);
        }
    }

    private boolean checkLocationPermissions() {
        // Returns true only when coarse location is already held. Otherwise it shows a rationale
        // dialog with settings and cancel buttons, asks for the permission and returns false at
        // once without waiting.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this
                    , ACCESS_COARSE_LOCATION_TIP, ACCESS_COARSE_LOCATION).setRationale(R.string.allow_location_info)
                    .setPositiveButtonText(R.string.setting).setNegativeButtonText(R.string.cancel)
                    .setTheme(R.style.DialogStyle).build());
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing happens on a grant; the user continues by pressing Next again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog opens only for this request code and only when the user has chosen
        // not to be asked again. An ordinary denial just leaves Next blocked.
        if (requestCode == ACCESS_COARSE_LOCATION_TIP
                && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.allow_location_info))
                    .setNegativeButton(getString(R.string.cancel))
                    .setPositiveButton(getString(R.string.setting))
                    .setTitle(getString(R.string.hint))
                    .build()
                    .show();
        }
    }

}
