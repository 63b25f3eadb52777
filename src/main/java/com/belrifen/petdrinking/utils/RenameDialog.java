/*
 * Lets the user edit a name: the edit box starts with the given name and the cursor at its end,
 * under the given title. The clear icon empties the box; cancel passes the tapped view to the
 * listener and confirm passes the trimmed box text. Outside touches don't close it and neither
 * button closes it here, so the listener must dismiss it.
 */
package com.belrifen.petdrinking.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.petdrinking.R;

public class RenameDialog extends Dialog {

    private onRenameOnclickListener mOnRenameOnclickLlistener;

    private String mName = "";
    private String titleName = "";

    private TextView mQueren, mQuxiao;

    private ImageView mCleanIv;

    private EditText mNameEdit;
    private TextView mTitleName;

    /**
     * name fills the edit box and title fills the title text.
     */
    public RenameDialog(Context context, String name, String title) {
        super(context);
        mName = name;
        titleName = title;

    }


    /**
     * Read at tap time, so it can be set before or after show.
     */
    public void setRenameOnclickListener(onRenameOnclickListener onRenameOnclickLlistener) {
        this.mOnRenameOnclickLlistener = onRenameOnclickLlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.rename_dialog);
        setCanceledOnTouchOutside(false);

        // initView must run first, as initData and initEvent use the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mNameEdit = findViewById(R.id.name_edit);
        mCleanIv = findViewById(R.id.clean_iv);
        mQuxiao = findViewById(R.id.quxiao_tv);
        mQueren = findViewById(R.id.queren_tv);
        mTitleName = findViewById(R.id.name_tv);
    }

    private void initData() {
        mNameEdit.setText(mName);
        // With name "Tom" the cursor goes to 3; a null name gives 0, matching the empty box that
        // setText(null) leaves.
        mNameEdit.setSelection(mName == null ? 0 : mName.length());
        mTitleName.setText(titleName);
    }

    private void initEvent() {
        mCleanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the box; the listener is not told.
                mNameEdit.setText("");
            }
        });

        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRenameOnclickLlistener != null) {
                    mOnRenameOnclickLlistener.onRenamecancelClick(v);
                }
            }
        });

        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRenameOnclickLlistener != null) {
                    // Trimmed, so "  Max " arrives as "Max" and a blank entry as "".
                    mOnRenameOnclickLlistener.onRenameconfirmClick(mNameEdit.getText().toString().trim());
                }
            }
        });
    }


    public interface onRenameOnclickListener {
        void onRenamecancelClick(View v);

        void onRenameconfirmClick(String name);
    }
}
