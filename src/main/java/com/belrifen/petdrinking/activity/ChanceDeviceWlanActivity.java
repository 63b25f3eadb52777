package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.ApChanceDeviceWlanDelegate;

/**
 * AP pairing step: the user joins the device's own Wi-Fi in the phone settings. Coming back from
 * there starts the device search (Config.ssid/Config.pwd were set by the previous screen).
 */
public class ChanceDeviceWlanActivity extends ActivityPresenter<ApChanceDeviceWlanDelegate> implements View.OnClickListener {
    private boolean mWentToWifiSettings = false;

    @Override
    protected Class<ApChanceDeviceWlanDelegate> getDelegateClass() {
        return ApChanceDeviceWlanDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.go_wifi_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWentToWifiSettings) {
            mWentToWifiSettings = false;
            startActivity(new Intent(getApplicationContext(), ApSearchDeviceActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_wifi_tv:
                mWentToWifiSettings = true;
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }
}
