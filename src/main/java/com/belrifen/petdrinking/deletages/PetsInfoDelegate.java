/*
 * Inflates activity_pets_info and pairs a row layout with a value view for the picture, nickname,
 * gender, year and weight. It sets the pet-information title and shows a save text on the right.
 * The controller reads the public fields to fill values and attach row handlers.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class PetsInfoDelegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;
    /**
     * Each row is stored next to the view that shows its value, so handlers go on the row while
     * text or images go into the paired view.
     */
    public RelativeLayout mPicRl;
    public ImageView mPicIv;
    public RelativeLayout mNickNameRl;
    public TextView mNickNameTv;
    public RelativeLayout mGenderRl;
    public TextView mGenderTv;
    public RelativeLayout mYearRl;
    public TextView mYearTv;
    public RelativeLayout mWeightRl;
    public TextView mWeightTv;
    /**
     * The delete text is private and gets no listener in this class.
     */
    private TextView mDeleteTv;
    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        mPicRl = get(R.id.pic_rl);
        mPicIv = get(R.id.avatar_iv);
        mNickNameRl = get(R.id.nickname_rl);
        mNickNameTv = get(R.id.nickname_tv);
        mGenderRl = get(R.id.gender_rl);
        mGenderTv = get(R.id.gender_tv);
        mYearRl = get(R.id.year_rl);
        mYearTv = get(R.id.year_tv);
        mWeightRl = get(R.id.weight_rl);
        mWeightTv = get(R.id.weight_tv);
        mDeleteTv = get(R.id.delete_tv);

        mTitleCenterTv.setText(R.string.pet_information);
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.save);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pets_info;
    }
}
