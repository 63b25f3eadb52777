/*
 * Binds the device settings screen from activity_device_setting and sets its title from the
 * setting string. The rename row, the about row and the delete text are public so other code can
 * attach listeners to them. The name and version texts are public so other code can show the
 * current values.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class DeviceSettingDelegate extends AppDelegate {

    public ImageView mTitleLeft;
    public TextView mTitleCenter;

    public RelativeLayout mRenameRl;
    public TextView mDeviceName;
    public TextView mDeviceVer;

    public RelativeLayout mAboutRl;

    public TextView mDeleteTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeft = get(R.id.title_left_iv);
        mTitleCenter = get(R.id.title_center_tv);

        mRenameRl = get(R.id.rename_rl);
        mDeviceName = get(R.id.device_name_tv);
        mDeviceVer = get(R.id.device_ver_tv);

        mAboutRl = get(R.id.about_rl);

        mDeleteTv = get(R.id.device_delete_tv);

        mTitleCenter.setText(R.string.setting);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_setting;
    }
}
