/*
 * Binds the views of the device-search screen during initWidget. The wave circle, step text and
 * prompt text are public fields so the owner can update them. The title views stay private.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.view.WavecircleView;

public class SearchDeviceDelegate extends AppDelegate {
    private ImageView mTitleLeftIV;
    private TextView mTitleRightTv;
    public WavecircleView mWavecircleView;
    public TextView mStepTv;
    public TextView mTishiTv;

    @Override
    public void initWidget() {
        super.initWidget();
        // Each get call finds an id inside the layout named by getRootLayoutId. Those ids must
        // exist in activity_search_device.
        mTitleLeftIV = get(R.id.title_left_iv);
        mTitleRightTv = get(R.id.title_right_tv);
        mWavecircleView = get(R.id.waveview);
        mStepTv = get(R.id.step_tv);
        mTishiTv = get(R.id.tishi_tv);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_search_device;
    }
}
