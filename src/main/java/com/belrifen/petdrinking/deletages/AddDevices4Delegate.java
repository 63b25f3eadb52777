/*
 * Binds the fourth add-device screen from activity_adddevices4 and exposes its input controls: the
 * password EditText, the save_secret check box, the wlan and is5g_tishi texts, and the down and
 * eye icons. Unlike the earlier steps it sets no title text and hides nothing, so every view keeps
 * the state its layout gives it.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class AddDevices4Delegate extends AppDelegate {

    public EditText mPasswordEdit;
    public TextView mIs5GTiShiTv;
    public TextView mWlanTv;
    public ImageView mDownIv;
    public ImageView mEyeIv;
    public CheckBox mSaveSecretCheck;

    private ImageView mTitleLeftIv;
    private TextView mNextTv;

    @Override
    public void initWidget() {
        super.initWidget();

        mTitleLeftIv = get(R.id.title_left_iv);

        mWlanTv = get(R.id.wlan_tv);
        mDownIv = get(R.id.down_iv);
        mPasswordEdit = get(R.id.password_edit);
        mEyeIv = get(R.id.eye_iv);
        mNextTv = get(R.id.next_tv);

        mSaveSecretCheck = get(R.id.save_secret_check);
        mIs5GTiShiTv = get(R.id.is5g_tishi);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_adddevices4;
    }
}
