/*
 * Fourth step, where the user picks a birthday on a date wheel; the screen shows the age as text
 * and keeps the date in seconds. onCreate sets the mode from the "key" extra. It then loads either
 * the bean (add mode) or the saved birthday split into year, month and day (edit mode), and
 * registers a wheel listener. That listener computes the age and writes the birthday each time a
 * date is selected. onResume sets the wheel's start date and an image chosen from the type code
 * set in the previous step. The title-right view then either forwards the bean to
 * PetChoose5Activity with key "pet4" or stores the birthday on Config.sPetBean.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.deletages.PetsChooseFrag4Delegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.DateUtils;

/**
 * Fourth step: the birthday. Add mode stores the picked date as the bean's birthday. Edit mode
 * writes it to Config.sPetBean as the birthday, along with the displayed age text.
 */
public class PetChoose4Activity extends ActivityPresenter<PetsChooseFrag4Delegate> implements View.OnClickListener {
    private boolean isAddPetFlag = true;
    private MyPetChoosesInfoBean mPetsInfoBean;
    /**
     * Whole 30-day spans since the picked date, used when the age is under a year.
     */
    private long mMonth;
    private String mDateToString;
    /**
     * Edit mode only: the saved birthday as date text split on "-", expected to hold year, month
     * and day.
     */
    private String[] mSplit;
    /**
     * The last picked date in seconds since the epoch; it stays 0 until the wheel reports a date.
     */
    private int birthday;

    @Override
    protected Class<PetsChooseFrag4Delegate> getDelegateClass() {
        return PetsChooseFrag4Delegate.class;
    }

    /**
     * Age text passed by the caller, shown as-is in edit mode until a new date is picked.
     */
    private String mAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = this.getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            isAddPetFlag = key.equals("pet3");
        }

        //设置字体
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mYearOldTv.setTypeface(mTypeface);

        mAge = this.getIntent().getStringExtra("age");

        if (isAddPetFlag) {
            Bundle bundle = this.getIntent().getExtras();
            mPetsInfoBean = bundle.getParcelable("petsInfoBean");
            viewDelegate.mTitleRightTv.setVisibility(View.VISIBLE);
        } else {
            viewDelegate.mYearOldTv.setText(mAge);
            viewDelegate.mTitleRightTv.setVisibility(View.INVISIBLE);

            // Config.sPetBean must already hold the pet being edited. Its birthday is turned back
            // into text so that onResume can start the wheel there.
            mDateToString = DateUtils.getDateToString(Config.sPetBean.getBirthday());
            mSplit = mDateToString.split("-");
        }


        viewDelegate.mDatePicker.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Log.i("ccc", "onDateSelected: " + year + "-" + month + "-" + day);
                // The parts are joined unpadded as year-month-day before DateUtils turns them into
                // milliseconds.
                long time = DateUtils.getStringToDate(year + "-" + month + "-" + day);
                long elapsed = System.currentTimeMillis() - time;

                //得到年
                mYear = elapsed / (60 * 60 * 24 * 365L) / 1000;
                //得到月
                mMonth = elapsed / (60 * 60 * 24 * 30L) / 1000;

                // Example: 400 days back gives mYear 1 and shows 1 with the years text. 45 days
                // back gives mYear 0 and mMonth 1, so the months text shows. 20 days back gives
                // mMonth 0 and the under-30-days text. From 360 to 364 days, mYear is still 0
                // while mMonth is 12. Ten or more years falls to the last branch, which formats
                // the age like the first.
                if (mYear > 0 && mYear < 10) {
                    String years = (String) getText(R.string.years);
                    mYearStr = mYear + years;
                    viewDelegate.mYearOldTv.setText(mYearStr);
                } else if (mYear == 0 && mMonth >= 1) {
                    String months = (String) getText(R.string._month);
                    mYearStr = mMonth + months;
                    viewDelegate.mYearOldTv.setText(mYearStr);
                } else if (mYear == 0 && mMonth < 1) {
                    mYearStr = getResources().getString(R.string._err_less_than_30_days);
                    viewDelegate.mYearOldTv.setText(mYearStr);
                } else {
                    String years = (String) getText(R.string.years);
                    mYearStr = mYear + years;
                    viewDelegate.mYearOldTv.setText(mYearStr);
                }
                // The birthday is the picked date in seconds since the epoch.
                birthday = (int) (time / 1000);
                // Writing on each selection means the bean or the shared pet holds the latest
                // shown date before the title-right click.
                if (isAddPetFlag) {
                    mPetsInfoBean.setBirthday(birthday);
                } else {
                    Config.sPetBean.setBirthday(birthday);
                    Config.sPetBean.setYear(mYearStr);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        int petType;
        if (isAddPetFlag) {
            petType = mPetsInfoBean.getGender();
            viewDelegate.mFiveDianLl.setVisibility(View.VISIBLE);
            // Add mode starts the wheel at today. If no date is ever picked, the birthday stays
            // 0 until saved.
            viewDelegate.mDatePicker.setDefaultValue(DateEntity.today());
        } else {
            petType = Config.sPetBean.getType();
            viewDelegate.mFiveDianLl.setVisibility(View.GONE);
            // Parsing needs mSplit to hold at least three numeric parts; otherwise this throws.
            viewDelegate.mDatePicker.setDefaultValue(DateEntity.target(Integer.parseInt(mSplit[0]),
                    Integer.parseInt(mSplit[1]), Integer.parseInt(mSplit[2])));
        }

        //判断类型显示
        switch (petType) {
            case 101:
            case 100:
                viewDelegate.mFrag4Iv.setImageResource(R.mipmap.btn_cat_gong2x_small);
                break;
            case 103:
            case 102:
                viewDelegate.mFrag4Iv.setImageResource(R.mipmap.btn_cat_mu2x_small);
                break;
            case 201:
            case 200:
                viewDelegate.mFrag4Iv.setImageResource(R.mipmap.btn_dog_gong2x_small);
                break;
            case 204:
            case 202:
                viewDelegate.mFrag4Iv.setImageResource(R.mipmap.btn_dog_mu2x_small);
                break;
        }
    }

    /**
     * Age text from the last picked date, stored along with the birthday in edit mode.
     */
    private String mYearStr = "";

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);


    }

    //得到年和月
    private long mYear;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                if (isAddPetFlag) {
                    if (mPetsInfoBean.getBirthday() == 0) {
                        // A birthday of 0 means no date was picked, so the current time in seconds
                        // stands in for today, the wheel's default.
                        mPetsInfoBean.setBirthday((int) (System.currentTimeMillis() / 1000));
                    }
                    Intent intent = new Intent(getApplicationContext(), PetChoose5Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("petsInfoBean", mPetsInfoBean);

                    intent.putExtra("key", "pet4");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Here birthday is the last picked value, or 0 if no date was picked on this
                    // screen.
                    Config.sPetBean.setBirthday(birthday);
                    finish();
                }
                break;
        }
    }
}
