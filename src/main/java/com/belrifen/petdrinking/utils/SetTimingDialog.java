/*
 * Shows a borderless dialog with four number pickers for a start time and an end time (hours 0–23,
 * minutes 0–59) plus a message line, and reports the picked time through a callback. onCreate sets
 * it up in a fixed order: it looks up the views, gives the pickers their ranges, initial values
 * and listeners, then attaches click handlers to the two text buttons. The int fields only seed
 * the pickers. The chosen time is read straight from the pickers when confirm is clicked, so
 * nothing is kept in sync while the user scrolls.
 */
package com.belrifen.petdrinking.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.view.CustomNumberPicker;

public class SetTimingDialog extends Dialog implements NumberPicker.OnScrollListener,NumberPicker.OnValueChangeListener  {
    private Context                     context;
    private CustomNumberPicker          mStartHour,mStartMin,mEndHour,mEndMin;
    private TextView                    mQuxiaoTv,mQuerenTv,mMsgTv;
    private onTimingOnclickListener     mOnTimingOnclickLlistener;
    private String                      mMsg;
    /**
     * Initial picker positions. They stay 0 when the two-argument constructor is used, so that
     * dialog opens at 0:00 to 0:00.
     */
    private int startHour = 0,startMin = 0,endHour = 0,endMin = 0;

    public SetTimingDialog(Context context,String msg) {
        super(context);
        this.context = context;
        this.mMsg = msg;
    }

    public SetTimingDialog(Context context, String msg, int startHour, int startMin, int endHour, int endMin) {
        super(context);
        this.context = context;
        this.mMsg = msg;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
    }

    /**
     * The listener can be set before or after show(), because the click handlers read this field
     * at click time. If it is null, both clicks do nothing.
     */
    public void setTimingOnclickListener(onTimingOnclickListener listener){
        this.mOnTimingOnclickLlistener = listener ;
    }
    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {

    }

    /**
     * Only logs the old and new values for the four picker ids. It changes no fields and has no
     * effect on what confirm reports.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()){
            case R.id.start_hour:
                Log.i("aaa","oldval"+oldVal+",newval:"+newVal);
                break;
            case R.id.end_hour:
                Log.i("aaa","oldval"+oldVal+",newval:"+newVal);
                break;
            case R.id.start_min:
                Log.i("aaa","oldval"+oldVal+",newval:"+newVal);
                break;
            case R.id.end_min:
                Log.i("aaa","oldval"+oldVal+",newval:"+newVal);
                break;
        }

    }

    /**
     * Confirm receives the four picker values as unpadded decimal strings, so 9:05 arrives as "9"
     * and "5". Cancel receives the clicked view.
     */
    public interface onTimingOnclickListener{
        void onTimingconfirmClick(String startHour,String startMin,String endHour,String endMin);
        void onTimingCancelClick(View view);
    }

    /**
     * requestWindowFeature must run before setContentView or the platform throws. initView must
     * come before initData and initEvent because both use the views it finds. The empty
     * BitmapDrawable makes the window background transparent, so only the layout's own drawing
     * shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.settiming_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mStartHour = findViewById(R.id.start_hour);
        mStartMin = findViewById(R.id.start_min);
        mEndHour  = findViewById(R.id.end_hour);
        mEndMin   = findViewById(R.id.end_min);
        mQuerenTv = findViewById(R.id.queren_tv);
        mQuxiaoTv = findViewById(R.id.quxiao_tv);
        mMsgTv    = findViewById(R.id.work_msg_tv);

    }

    private void initData(){
        mStartHour.setMaxValue(23);
        mStartHour.setMinValue(0);
        mStartHour.setValue(startHour);
        mStartHour.setNumberPickerDividerColor(mStartHour);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than by typing.
        mStartHour.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mStartHour.setOnScrollListener(this);
        mStartHour.setOnValueChangedListener(this);
        mStartMin.setMaxValue(59);
        mStartMin.setMinValue(0);
        mStartMin.setValue(startMin);
        mStartMin.setOnScrollListener(this);
        mStartMin.setOnValueChangedListener(this);
        mStartMin.setNumberPickerDividerColor(mStartMin);
        mStartMin.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mEndHour.setMaxValue(23);
        mEndHour.setMinValue(0);
        mEndHour.setValue(endHour);
        mEndHour.setNumberPickerDividerColor(mEndHour);
        mEndHour.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mEndHour.setOnScrollListener(this);
        mEndHour.setOnValueChangedListener(this);
        mEndMin.setMaxValue(59);
        mEndMin.setMinValue(0);
        mEndMin.setValue(endMin);
        mEndMin.setOnScrollListener(this);
        mEndMin.setOnValueChangedListener(this);
        mEndMin.setNumberPickerDividerColor(mEndMin);
        mEndMin.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMsgTv.setText(mMsg);
    }

    private void initEvent(){
        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither click dismisses the dialog here, so the listener has to call dismiss
                // itself. Touches outside the window are ignored because of
                // setCanceledOnTouchOutside(false).
                if(mOnTimingOnclickLlistener != null){
                    mOnTimingOnclickLlistener.onTimingconfirmClick(
                            String.valueOf(mStartHour.getValue()),
                            String.valueOf(mStartMin.getValue()),
                            String.valueOf(mEndHour.getValue()),
                            String.valueOf(mEndMin.getValue()));
                }
            }
        });

        mQuxiaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTimingOnclickLlistener != null){
                    mOnTimingOnclickLlistener.onTimingCancelClick(v);
                }
            }
        });
    }
}
