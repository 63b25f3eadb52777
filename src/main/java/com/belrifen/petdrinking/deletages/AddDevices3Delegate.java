/*
 * Binds the third add-device screen from activity_adddevices3 in the same way as the earlier
 * steps: title_view is hidden and the add_devices title is set. The how_to_repeat text and the
 * next_one button stay private. Only the img_guide1 image is public, so only that image can be
 * changed from other code.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class AddDevices3Delegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mRepeatTv;
    private TextView mNextOneTv;
    public ImageView mImg;
    private View mTitleView;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleView = get(R.id.title_view);
        mTitleCenterTv = get(R.id.title_center_tv);
        mRepeatTv = get(R.id.how_to_repeat_tv);
        mNextOneTv = get(R.id.next_one);
        mImg = get(R.id.img_guide1);

        mTitleView.setVisibility(View.GONE);
        mTitleCenterTv.setText(R.string.add_devices);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_adddevices3;
    }
}
