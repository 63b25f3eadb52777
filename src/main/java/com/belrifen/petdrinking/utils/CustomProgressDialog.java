/*
 * Loading dialog showing the loading layout; outside touches never close it, and the one-argument
 * form uses the default style and lets back close it.
 */
package com.belrifen.petdrinking.utils;

import android.app.Dialog;
import android.content.Context;

import com.belrifen.petdrinking.R;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        this(context, true, R.style.CustomProgressDialog);
    }

    public CustomProgressDialog(Context context, boolean cancelable, int theme) {
        super(context, theme);
        setContentView(R.layout.activity_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
    }
}
