/*
 * Binds the connect-success screen from activity_connect_success and exposes the device_name
 * EditText and the complete_tv text. Other code can then read the entered name and attach a click
 * listener to complete_tv.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.EditText;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class ConnectSuccessDelegate extends AppDelegate {
    public EditText mDeviceNameEdit;
    public TextView mCompleteTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mDeviceNameEdit = get(R.id.device_name_edit);
        mCompleteTv = get(R.id.complete_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_connect_success;
    }
}
