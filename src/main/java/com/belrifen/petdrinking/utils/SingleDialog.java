/*
 * Shows a borderless message dialog with a single confirm button, whose click goes to onConfirm of
 * the registered listener. The message passed to the constructor is set on its view in onCreate,
 * after the layout lookup.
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

public class SingleDialog extends Dialog {
    private String                      mMsg;
    private TextView                     mQueren,mMsgTv;
    private onSimpleOnclickListener     mOnSimpleOnclickListener;

    public SingleDialog(Context context, String msg) {
        super(context);
        this.mMsg = msg;

    }

    public void setSimpleOnclickListener(onSimpleOnclickListener listener){
        this.mOnSimpleOnclickListener = listener ;
    }


    public interface onSimpleOnclickListener{
        void onConfirm();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.single_dialog);
        // Outside touches leave the dialog open, so the confirm button is the on-screen way to
        // answer it.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }
    private void initView(){
        mQueren = findViewById(R.id.confirm_tv);
        mMsgTv  = findViewById(R.id.tishi_msg_tv);

    }

    private void initData(){
         mMsgTv.setText(mMsg);
    }
    private void initEvent(){
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so the listener must do it. Without a listener
                // the click has no effect.
                if(mOnSimpleOnclickListener != null){
                    mOnSimpleOnclickListener.onConfirm();
                }
            }
        });

    }
}
