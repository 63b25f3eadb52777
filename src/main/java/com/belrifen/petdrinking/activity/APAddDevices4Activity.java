/*
 * Collects the Wi-Fi name and password that the device setup flow passes on, then opens the next
 * setup screen. The network name is read from WifiManager on each resume, and haveChange updates
 * it while MyApplication reports network changes. A password saved under that name is filled back
 * in. Coarse location permission is requested through ActivityCompat and through EasyPermissions,
 * both with request code 1, so each result goes through onRequestPermissionsResult to the
 * EasyPermissions callbacks. The next button encodes both values into Config and keeps or drops
 * the saved password according to the save box.
 */
package com.belrifen.petdrinking.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.AddDevices4Delegate;
import com.belrifen.petdrinking.utils.Base64Utils;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.StaticUtils;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.belrifen.petdrinking.utils.logger.ILogger;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Registered as MyApplication's Wi-Fi change listener from bindEvenListener until onDestroy, so
 * haveChange can run at any time between those two calls.
 */
public class APAddDevices4Activity extends ActivityPresenter<AddDevices4Delegate> implements View.OnClickListener, MyApplication.WifiConnectChangeListener, EasyPermissions.PermissionCallbacks {
    //wifi
    private String mSsid, mWlan, mSubSsid;
    /**
     * Request code for the EasyPermissions request. It equals the code that onCreate and
     * onNewIntent pass to ActivityCompat, so onPermissionsDenied handles a denial of either
     * request the same way.
     */
    private int ACCESS_COARSE_LOCATION_TIP = 1;
    private String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Holds the same single permission as permissions; checkLocationPermissions checks only its
     * first entry.
     */
    private String[] ACCESS_COARSE_LOCATION = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected Class<AddDevices4Delegate> getDelegateClass() {
        return AddDevices4Delegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early request runs only on Android 8.1 and later. On older versions, only
        // checkLocationPermissions from bindEvenListener asks for the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        // switcheye flips the visibility flag. iseyes starts false, so this first call shows the
        // password in plain text with the black eye icon.
        switcheye();
        // viewDelegate is usable here because super.onCreate has already built it.
        showSoftInputFromWindow(this, viewDelegate.mPasswordEdit);
    }

    /**
     * 直接弹出软件键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field is made focusable before requestFocus, which would not take focus otherwise.
        // The window mode then keeps the keyboard up while this window has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see the newest one rather than the
        // one that first created the activity.
        setIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        // Flips the eye state again, so each new intent toggles the password between plain and
        // hidden text.
        switcheye();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The connection is read again on every resume, so the shown name follows a network the
        // user joined while this screen was in the background.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String ssid = wifiInfo.getSSID();
        // The platform returns the SSID wrapped in double quotes; only a quoted name longer than 2
        // characters is unwrapped, e.g. "Home" in quotes becomes Home. Any other value (disconnected
        // or unknown) empties mSsid, so no stale name is shown.
        if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            mSsid = ssid.substring(1, ssid.length() - 1);
        } else {
            mSsid = "";
        }
        viewDelegate.mWlanTv.setText(mSsid);

        // The saved password is looked up under the name now shown. The default "" means nothing
        // is saved for it, and an empty name finds nothing unless something was stored under an
        // empty key.
        String password = (String) Preferences.getParam(getApplicationContext(), viewDelegate.mWlanTv.getText().toString().trim(), "");
        // The save box starts checked on every resume, whether or not a password was found.
        viewDelegate.mSaveSecretCheck.setChecked(true);
        if (!password.equals("")) {
            viewDelegate.mSaveSecretCheck.setChecked(true);
            viewDelegate.mPasswordEdit.setText(password);
            viewDelegate.mPasswordEdit.setSelection(password.length());
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Runs the permission check when listeners are bound. If the permission is missing, the
        // EasyPermissions dialog opens, and the returned flag is not used here.
        checkLocationPermissions();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.next_tv);
        viewDelegate.setOnClickListener(this, R.id.eye_iv);

        // Because the password is stored under the network name, checking the box with no name
        // shown undoes the check and shows a toast instead.
        viewDelegate.mSaveSecretCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWlan = viewDelegate.mWlanTv.getText().toString().trim();
                if (mWlan.equals("")) {
                    new ToastUtil().Short(APAddDevices4Activity.this, R.string.wifi_psd_null).show();
                    viewDelegate.mSaveSecretCheck.setChecked(false);
                }
            }
        });
        // Cleared again in onDestroy.
        MyApplication.getInstance().setWifiConnectChangeListener(this);
    }

    //WIFI
    private boolean checkLocationPermissions() {
        // Returns true only when the permission is held. Otherwise it starts the request with the
        // rationale dialog and returns false, so onClick does nothing and the user must tap next
        // again after granting.
        if (!EasyPermissions.hasPermissions(this, ACCESS_COARSE_LOCATION[0])) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, ACCESS_COARSE_LOCATION_TIP, ACCESS_COARSE_LOCATION)
                    .setRationale(R.string.allow_location_info)
                    .setPositiveButtonText(R.string.setting)
                    .setNegativeButtonText(R.string.cancel)
                    .setTheme(R.style.DialogStyle).build());
            return false;
        } else return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.eye_iv:
                switcheye();
                break;
            case R.id.next_tv:
                // Without location permission the button only triggers the request; no values are
                // stored or sent on.
                if (checkLocationPermissions()) {
                    mWlan = viewDelegate.mWlanTv.getText().toString().trim();
                    // An empty name means no quoted SSID was read, because onResume and haveChange
                    // both clear the field in that case.
                    if (TextUtils.isEmpty(mWlan)) {
                        new ToastUtil().Short(APAddDevices4Activity.this, R.string.phoneConnetToWiFi).show();
                    } else {
                        // The encoded SSID is the displayed one, which haveChange keeps current.
                        Config.ssid = Base64Utils.getBase64(mWlan);
                        // Logs the plain network name next to its encoded form.
                        ILogger.i("获取SSID：" + mWlan + "   加密后" + Config.ssid);
                        // The password is trimmed before encoding, so leading or trailing spaces
                        // typed by the user are not passed on.
                        Config.pwd = Base64Utils.getBase64(viewDelegate.mPasswordEdit.getText().toString().trim());
                        // Stores the password under the network name only while the save box is
                        // checked, else drops any saved one; onResume and haveChange read it back by
                        // that key.
                        if (viewDelegate.mSaveSecretCheck.isChecked()) {
                            Preferences.setParam(getApplicationContext(), viewDelegate.mWlanTv.getText().toString().trim(), viewDelegate.mPasswordEdit.getText().toString().trim());
                        } else {
                            Preferences.removeParam(getApplicationContext(), viewDelegate.mWlanTv.getText().toString().trim());
                        }
                        // Config.ssid and Config.pwd are set before this call, so they hold the
                        // current values when the next screen starts.
                        startActivity(new Intent(APAddDevices4Activity.this, ChanceDeviceWlanActivity.class));
                    }
                }
                break;

        }
    }

    /**
     * True while the password is shown as plain text. Each switcheye call inverts it and swaps the
     * transformation method and the eye icon to match.
     */
    private boolean iseyes = false;

    private void switcheye() {
        if (!iseyes) {
            iseyes = true;
            //设置EditText文本为可见的
            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Moves the caret back to the end of the text after the transformation is swapped.
            viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().length());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            iseyes = false;
            //设置EditText文本为隐藏的
            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().length());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so that MyApplication no longer calls haveChange on this destroyed
        // activity.
        MyApplication.getInstance().setWifiConnectChangeListener(null);
    }

    @Override
    public void haveChange(String ssid) {
        // Logs the result of StaticUtils.isWifi5G for diagnosis only; the rest of the method does
        // not depend on it.
        Log.i("add", "is5G: " + StaticUtils.isWifi5G(this));
        // Gets the raw quoted SSID. An unquoted or too-short name clears both fields. The password
        // lookup below uses the name now shown, so a cleared name refills nothing.
        if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            mSubSsid = ssid.substring(1, ssid.length() - 1);
            viewDelegate.mWlanTv.setText(mSubSsid);
        } else {
            viewDelegate.mWlanTv.setText("");
            viewDelegate.mPasswordEdit.setText("");
        }
        // Example: a quoted "Home" shows Home. If a password is saved under Home, focus moves to
        // the field, the text is filled with the caret at its end, and the save box is checked. If
        // nothing is saved, the current password text stays.
        String password = (String) Preferences.getParam(getApplicationContext(), viewDelegate.mWlanTv.getText().toString().trim(), "");
        if (!password.equals("")) {
            viewDelegate.mPasswordEdit.setFocusableInTouchMode(true);
            viewDelegate.mPasswordEdit.setFocusable(true);
            viewDelegate.mPasswordEdit.requestFocus();
            viewDelegate.mPasswordEdit.setText(password);
            viewDelegate.mPasswordEdit.setSelection(password.length());
            viewDelegate.mSaveSecretCheck.setChecked(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] result) {
        super.onRequestPermissionsResult(requestcode, permissions, result);
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestcode,
                permissions, result, this);
    }

    /**
     * Nothing to do here; the next tap on the next button passes the permission check.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The app-settings dialog opens only after a permanent denial. After an ordinary denial,
        // the next permission check simply asks again.
        if (requestCode == ACCESS_COARSE_LOCATION_TIP && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(getString(R.string.allow_location_info))
                    .setNegativeButton(getString(R.string.cancel))
                    .setPositiveButton(getString(R.string.setting))
                    .setTitle(getString(R.string.hint))
                    .build().show();
        }
    }
}
