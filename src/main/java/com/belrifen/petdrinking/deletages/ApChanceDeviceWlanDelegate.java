/*
 * Binds activity_apadd_devices and exposes only the go_wifi_tv text and the img image; it sets no
 * title and changes no view.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class ApChanceDeviceWlanDelegate extends AppDelegate {

    public TextView mGoWifiTv;
    public ImageView mPicImg;

    @Override
    public void initWidget() {
        super.initWidget();

        mGoWifiTv = get(R.id.go_wifi_tv);
        mPicImg = get(R.id.img);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_apadd_devices;
    }
}
