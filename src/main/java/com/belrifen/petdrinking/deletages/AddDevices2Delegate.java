/*
 * Binds the second add-device screen from activity_adddevices2, hides the title_view container and
 * sets the add_devices title. Unlike the first step, it also exposes the img ImageView as a public
 * field so other code can change the picture. That field is null until initWidget runs.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class AddDevices2Delegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mNextOneTv;
    public ImageView mPicImg;
    private View mTitleView;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleView = get(R.id.title_view);
        mNextOneTv = get(R.id.next_one);
        mPicImg = get(R.id.img);

        mTitleView.setVisibility(View.GONE);
        mTitleCenterTv.setText(R.string.add_devices);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_adddevices2;
    }
}
