/*
 * Inflates fragment_petchoose5 and binds a DecimalEditText for the weight, a unit label, an image
 * and the five_dian_ll layout. It then sets the body-weight title and shows a save text on the
 * right of the title bar.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.view.DecimalEditText;

public class PetsChooseFrag5Delegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    /**
     * mTitleRightTv, mWeightEdit and mUnitTv are public so the owning fragment can read the
     * entered value with its unit and react to the save text.
     */
    public TextView mTitleRightTv;
    public DecimalEditText mWeightEdit;
    public ImageView mFrag5Iv;
    public LinearLayout mFiveDianLl;
    public TextView mUnitTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        mWeightEdit = get(R.id.weight_edit);
        mFrag5Iv = get(R.id.frag5_iv);
        mFiveDianLl = get(R.id.five_dian_ll);
        mUnitTv = get(R.id.unit_tv);

        mTitleCenterTv.setText(R.string.body_weight);
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.save);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_petchoose5;
    }
}
