/*
 * Inflates fragment_petchoose4 and sets up a year-month-day wheel picker bounded by a fixed start
 * date and the current day. It also sets the birthday title and shows a next text on the right of
 * the title bar.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class PetsChooseFrag4Delegate extends AppDelegate {
    public ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    public TextView mTitleRightTv;
    public TextView mYearOldTv;
    public DateWheelLayout mDatePicker;
    public ImageView mFrag4Iv;
    public LinearLayout mFiveDianLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        mDatePicker = get(R.id.date_picker);
        // Sets the labels for the year, month and day wheels, in that order.
        mDatePicker.setDateLabel("年","月","日");
        mDatePicker.setDateMode(DateMode.YEAR_MONTH_DAY);
        // DateEntity.today() is evaluated once, here, so the upper bound is the day the view was
        // built. It does not advance if the page stays open into the next day.
        mDatePicker.setRange(DateEntity.target(1990, 1, 1), DateEntity.today());
        mYearOldTv = get(R.id.years_tv);
        mFrag4Iv = get(R.id.frag4_iv);
        mFiveDianLl = get(R.id.five_dian_ll);
        mTitleCenterTv.setText(R.string.birthday);
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.next);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_petchoose4;
    }
}
