/*
 * Birthday step of the pet-adding flow: back returns the host to page 2 and the title's right text
 * moves it to page 4. initLunarPicker builds a date picker with a custom layout. Its finish button
 * passes the picked date to a callback that shows it as a toast, and its cancel icon closes the
 * picker. Its lunar check box switches the calendar mode and resizes the wheels.
 */
package com.belrifen.petdrinking.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.AddPetsInfoActivity;
import com.belrifen.petdrinking.deletages.PetsChooseFrag4Delegate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 宠物生日
 */

public class PetsChooseFragment4 extends FragmentPresenter<PetsChooseFrag4Delegate> implements View.OnClickListener {
    /**
     * pvCustomLunar is assigned by build in initLunarPicker and read by the custom layout's
     * listeners, which only fire after the picker is on screen.
     */
    private TimePickerView pvCustomLunar, mBuild;
    /**
     * Host activity, cast in onCreate; the cast throws if the fragment sits in any other activity.
     */
    private AddPetsInfoActivity mActivity;

    @Override
    protected Class<PetsChooseFrag4Delegate> getDelegateClass() {
        return PetsChooseFrag4Delegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this,R.id.title_left_iv);
        viewDelegate.setOnClickListener(this,R.id.title_right_tv);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AddPetsInfoActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initLunarPicker() {
        // The selection starts at now. The range bounds use Calendar.set, whose month argument
        // counts from 0, so 1 and 2 mean the second and third months.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 2, 28);

        pvCustomLunar = new TimePickerView.Builder(getActivity().getApplicationContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is formatted by getTime and only shown as a toast; nothing is
                // stored or sent on.
                Toast.makeText(getActivity().getApplicationContext(), getTime(date), Toast.LENGTH_SHORT).show();
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        // Both ids must exist in pickerview_custom_lunar, since findViewById would
                        // return null and the setOnClickListener calls below would throw.
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel date to onTimeSelect before the
                                // picker closes.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without calling onTimeSelect.
                                pvCustomLunar.dismiss();
                            }
                        });

                        CheckBox cb_lunar = v.findViewById(R.id.cb_lunar);
                        cb_lunar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The mode is flipped from the picker's own state rather than set
                                // from isChecked, so the box and the mode agree only if they start
                                // in step.
                                pvCustomLunar.setLunarCalendar(!pvCustomLunar.isLunarCalendar());
                                // The year column keeps weight 0.8 and every other column gets 1
                                // when checked or 1.1 when unchecked; with three columns, checking
                                // gives 0.8 : 1 : 1.
                                setTimePickerChildWeight(v, 0.8f, isChecked ? 1f : 1.1f);
                            }
                        });
                    }
                    // The first child of timepicker is treated as the year column and every later
                    // child gets the same weight. Each child's params must be
                    // LinearLayout.LayoutParams or the cast throws.
                    private void setTimePickerChildWeight(View v, float yearWeight, float wheelWeight) {
                        ViewGroup wheelTime = v.findViewById(R.id.timepicker);
                        View year = wheelTime.getChildAt(0);
                        LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) year.getLayoutParams();
                        yearParams.weight = yearWeight;
                        // Setting the params again makes the changed weight take effect on the
                        // next layout pass.
                        year.setLayoutParams(yearParams);
                        for (int i = 1; i < wheelTime.getChildCount(); i++) {
                            View child = wheelTime.getChildAt(i);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                            layoutParams.weight = wheelWeight;
                            child.setLayoutParams(layoutParams);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    private String getTime(Date date) {
        // A new SimpleDateFormat is built per call in the default locale, and the output includes
        // hours, minutes and seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    @Override
    public void onClick(View v) {
        // Page indexes count from 0, so back returns to the third step and the title's right text
        // opens the fifth.
        switch (v.getId()){
            case R.id.title_left_iv:
                mActivity.setChooseItem(2);
                break;
            case R.id.title_right_tv:
                mActivity.setChooseItem(4);
                break;
        }
    }
}
