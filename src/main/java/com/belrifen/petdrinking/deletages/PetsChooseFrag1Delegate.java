/*
 * Inflates fragment_petchoose1, binds the two choice images and the tiaoguo text for the owning
 * fragment, and leaves only the add-pets title in the title bar.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class PetsChooseFrag1Delegate extends AppDelegate {
    public ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;
    public ImageView mCatIv;
    public ImageView mDogIv;
    public TextView mTiaoguo;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        mCatIv = get(R.id.iv1);
        mDogIv = get(R.id.iv2);
        mTiaoguo = get(R.id.tiaoguo);

        // Both side views of the title bar are GONE. mTitleLeftIv stays public, so a caller can
        // still show it again.
        mTitleLeftIv.setVisibility(View.GONE);
        mTitleCenterTv.setText(R.string.add_pets);
        mTitleRightTv.setVisibility(View.GONE);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_petchoose1;
    }
}
