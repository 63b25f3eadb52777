/*
 * Looks up the about screen's title views and four public text views from activity_about and sets
 * the title from the about string. The public text views are left empty for other code to fill,
 * and they stay null until initWidget has run.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class AboutDelegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;

    public TextView mIpAddressTv;
    public TextView mSnTv;
    public TextView mAkTv;
    public TextView mMacTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mSnTv = get(R.id.sn);
        mAkTv = get(R.id.ak);
        mMacTv = get(R.id.mac);
        mIpAddressTv = get(R.id.ip_address);


        mTitleCenterTv.setText(R.string.about);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_about;
    }
}
