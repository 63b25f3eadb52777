/*
 * Inflates activity_howto_repeat, looks up its title and image views, sets the title text and has
 * Glide load a mipmap image into the image view.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class HowtoRepeatDelegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mRepeatSuccessTv;
    private ImageView mIv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mRepeatSuccessTv = get(R.id.repeat_success_tv);
        mIv = get(R.id.iv1);

        mTitleCenterTv.setText(R.string.repeat_device);
        // Glide is given the application context, so this load follows the application's lifecycle
        // rather than that of the hosting activity.
        Glide.with(getActivity().getApplicationContext()).load(R.mipmap.img_photo_zhen_anim).into(mIv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_howto_repeat;
    }
}
