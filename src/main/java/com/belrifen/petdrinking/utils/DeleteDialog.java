/*
 * Confirm-or-cancel dialog with an optional message that replaces the layout's text. onCreate
 * inflates the layout, then finds views, fills the message and attaches click handlers in that
 * order. Each button only forwards to the listener; neither closes the dialog here, so the
 * listener does that.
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

public class DeleteDialog extends Dialog {

    private onDeleteOnclickListener mOnDeleteOnclickListener;

    private String mMsg = "";

    private TextView mQuerenTv, mQuxiaoTv;

    private TextView mMsgTv;

    public DeleteDialog(Context context) {
        super(context);
    }

    public DeleteDialog(Context context, String msg) {
        super(context);
        mMsg = msg;
    }


    /**
     * Can be set before or after show, since the click handlers read the field at tap time.
     */
    public void setOnDeleteOnclickListener(onDeleteOnclickListener onDeleteOnclickListener) {
        this.mOnDeleteOnclickListener = onDeleteOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        // A BitmapDrawable with no bitmap draws nothing, so the window's own frame background is
        // removed.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.delete_dialog);
        setCanceledOnTouchOutside(true);

        // initView must run first, as the other two use the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mQuerenTv = findViewById(R.id.queren_tv);
        mQuxiaoTv = findViewById(R.id.quxiao_tv);
        mMsgTv = findViewById(R.id.msg_tv);
    }

    private void initData() {

        // An empty message keeps the text defined in the layout.
        if (!mMsg.equals("")) {
            mMsgTv.setText(mMsg);
        }

    }


    private void initEvent() {


        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onConfirmClick();
                }
            }
        });


        mQuxiaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onCancelClick();
                }
            }
        });

    }


    public interface onDeleteOnclickListener {

        void onConfirmClick();

        void onCancelClick();

    }


}
