/*
 * Shows a fixed consent layout and passes each of its four tappable views to one callback of a
 * listener the caller supplies. The dialog itself does nothing on any tap. The listener field is
 * the only state shared between the setter and the click handlers, and a tap made while no
 * listener is set has no effect.
 */
package com.belrifen.petdrinking.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belrifen.petdrinking.R;

/**
 * Consent dialog for the terms of use and the privacy policy. No handler dismisses it, so the
 * listener must.
 */
public class UsagePolicyDialog extends Dialog {
    private onSimpleOnclickListener mOnSimpleOnclickListener;

    public UsagePolicyDialog(Context context) {
        super(context);
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener listener) {
        this.mOnSimpleOnclickListener = listener;
    }

    /**
     * Confirm and cancel belong to queren_tv and quxiao_tv; the two terms callbacks belong to the
     * top and bottom terms texts.
     */
    public interface onSimpleOnclickListener {
        void onCancel();

        void onConfirm();

        void onTermsTop();

        void onTermsBottom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView installs the decor; called after it,
        // the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A BitmapDrawable with no bitmap draws nothing, which makes the window background
        // transparent so only the layout's own shapes show.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.usage_policy_dialog);
        // Outside taps are ignored, but the back key can still cancel the dialog, and that calls
        // no listener method.
        setCanceledOnTouchOutside(false);
        // All four ids must exist in usage_policy_dialog; a missing one gives null, and its
        // setOnClickListener call below then throws.
        View confirm = findViewById(R.id.queren_tv);
        View cancel = findViewById(R.id.quxiao_tv);
        View termsTop = findViewById(R.id.terms_top_tv);
        View termsBottom = findViewById(R.id.terms_bottom_tv);
        // The listener is read at click time, since callers may set it after show().
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) mOnSimpleOnclickListener.onConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) mOnSimpleOnclickListener.onCancel();
            }
        });
        termsTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) mOnSimpleOnclickListener.onTermsTop();
            }
        });
        termsBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) mOnSimpleOnclickListener.onTermsBottom();
            }
        });
    }
}
