/*
 * Shows a title and body text given at construction, with no buttons; an outside touch closes it.
 */
package com.belrifen.petdrinking.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belrifen.petdrinking.R;

public class NADialog extends Dialog {

    private String mTitleStr;

    private String mContentStr;

    private TextView mTitleTV;

    private TextView mContentTv;


    public NADialog(Context context, String titleStr, String contentStr) {
        super(context);
        mTitleStr = titleStr;
        mContentStr = contentStr;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.na_dialog);
        setCanceledOnTouchOutside(true);
        // init runs after setContentView so findViewById can find the title and content views; the
        // strings are applied only here, so they are fixed once the dialog is first shown.
        init();
    }

    private void init() {
        mTitleTV = findViewById(R.id.title);
        mContentTv = findViewById(R.id.content);
        mTitleTV.setText(mTitleStr);
        mContentTv.setText(mContentStr);

    }

}
