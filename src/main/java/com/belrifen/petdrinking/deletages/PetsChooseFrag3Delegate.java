/*
 * Inflates fragment_petchoose3, binds four selectable images and the five_dian_ll layout, sets the
 * gender-choice title and hides the right title view. The owning fragment attaches the selection
 * handling.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class PetsChooseFrag3Delegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;
    public ImageView mGongNojueyu;
    public ImageView mGongjueyu;
    public ImageView mMuNojueyu;
    public ImageView mMujueyu;
    public LinearLayout mFiveDianLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        // The four images split along two prefixes, gong and mu, each with a no_jueyu and a jueyu
        // variant. Ids and field names keep this pairing.
        mGongNojueyu = get(R.id.gong_no_jueyu_iv);
        mGongjueyu = get(R.id.gong_jueyu_iv);
        mMuNojueyu = get(R.id.mu_no_jueyu_iv);
        mMujueyu = get(R.id.mu_jueyu_iv);
        mFiveDianLl = get(R.id.five_dian_ll);
        mTitleCenterTv.setText(R.string.gender_choose);
        mTitleRightTv.setVisibility(View.GONE);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_petchoose3;
    }
}
