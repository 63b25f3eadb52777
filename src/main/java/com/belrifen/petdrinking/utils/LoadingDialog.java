package com.belrifen.petdrinking.utils;

import android.content.Context;

/**
 * The app's busy spinner: the same dialog as CustomProgressDialog (layout activity_loading), which
 * the back key can cancel and an outside touch cannot.
 */
public class LoadingDialog extends CustomProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
