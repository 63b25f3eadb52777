package com.belrifen.petdrinking.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belrifen.petdrinking.MyApplication;

/**
 * Short(...) builds a plain short toast for the caller to show(); the three-argument constructor
 * prepares a toast with a custom view for show().
 */
public class ToastUtil {
    private Toast mToast;

    public ToastUtil() {
    }

    public ToastUtil(Context context, View view, int duration) {
        mToast = new Toast(context(context));
        mToast.setView(view);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public Toast Short(Context context, int resId) {
        return Toast.makeText(context(context), resId, Toast.LENGTH_SHORT);
    }

    public Toast Short(Context context, CharSequence text) {
        return Toast.makeText(context(context), text, Toast.LENGTH_SHORT);
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

    /**
     * Callbacks may pass getActivity() after the fragment left its activity; the application
     * then shows the toast.
     */
    private static Context context(Context context) {
        return context != null ? context : MyApplication.getInstance();
    }
}
