/*
 * Shows a borderless confirm/cancel dialog with an optional title and a message, and forwards each
 * button click to a listener with no arguments. Views are found and their text is set in onCreate,
 * so the public button fields stay null until the dialog has been shown.
 */
package com.belrifen.petdrinking.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrifen.petdrinking.R;

public class SimpleDialog extends Dialog  {
    private String                      mTitle,mMsg;
    public TextView                     mQueren,mQuxiao;
    private onSimpleOnclickListener     mOnSimpleOnclickListener;
    private TextView mTishiMsgTv,mTitleTv;

    public SimpleDialog(Context context, String msg) {
        super(context);
        this.mMsg = msg;

    }
    /**
     * The one-argument constructor leaves the title null, which TextView shows as empty text.
     */
    public SimpleDialog(Context context,String title, String msg) {
        super(context);
        this.mTitle = title;
        this.mMsg = msg;

    }

    public void setSimpleOnclickListener(onSimpleOnclickListener listener){
        this.mOnSimpleOnclickListener = listener ;
    }


    public interface onSimpleOnclickListener{
        void onConfirm();
        void onCancel();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.simple_dialog);
        // Touching outside the window does not cancel this dialog.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }
    private void initView(){
        mQueren = findViewById(R.id.queren_tv);
        mQuxiao = findViewById(R.id.quxiao_tv);
        mTishiMsgTv = findViewById(R.id.tishi_msg_tv);
        mTitleTv    = findViewById(R.id.name_tv);

        // The message runs right to left only when Config.language equals 19. Every other value
        // gives left to right.
        mTishiMsgTv.setTextDirection(Config.language == 19?TextView.TEXT_DIRECTION_RTL: TextView
                .TEXT_DIRECTION_LTR);

    }

    private void initData(){
       mTishiMsgTv.setText(mMsg);
       mTitleTv.setText(mTitle);
    }
    private void initEvent(){
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do not dismiss the dialog, and with no listener set they do nothing.
                if(mOnSimpleOnclickListener != null){
                    mOnSimpleOnclickListener.onConfirm();
                }
            }
        });

        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSimpleOnclickListener != null){
                    mOnSimpleOnclickListener.onCancel();
                }
            }
        });
    }
}
