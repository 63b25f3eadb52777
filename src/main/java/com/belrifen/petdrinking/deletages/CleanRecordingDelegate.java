/*
 * Binds the clean-recording screen from activity_clean_recording and exposes its title views,
 * clean_long_tv, a ViewPager and a confirm text. No text is set here, not even the title. A
 * ViewPager shows no pages until an adapter is set on it, so that must happen after initWidget.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class CleanRecordingDelegate extends AppDelegate {
    public ImageView mTitleLeftIv;
    public TextView mTitleCenterTv;

    public TextView mCleanLongTv;
    public ViewPager mViewpager;
    public TextView mConfirm;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mCleanLongTv = get(R.id.clean_long_tv);
        mViewpager = get(R.id.viewpager);
        mConfirm = get(R.id.confirm);


    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_clean_recording;
    }
}
