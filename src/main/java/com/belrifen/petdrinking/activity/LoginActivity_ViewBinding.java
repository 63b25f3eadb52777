/*
 * Fills LoginActivity's bound view fields from its layout and clears them again. The one-argument
 * constructor searches the window's decor view. Each field is looked up through
 * Utils.findRequiredViewAsType, and the field name is passed along for its error message. unbind
 * nulls every field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.belrifen.petdrinking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.petdrinking.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view holds the content only after setContentView, which is why LoginActivity
        // binds after setting its layout.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.mLoginLogo = Utils.findRequiredViewAsType(source, R.id.login_logo, "field 'mLoginLogo'", ImageView.class);
        target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
        target.mLoginChooseIv = Utils.findRequiredViewAsType(source, R.id.login_choose_iv, "field 'mLoginChooseIv'", ImageView.class);
        target.mRegisteredTv = Utils.findRequiredViewAsType(source, R.id.registered_tv, "field 'mRegisteredTv'", TextView.class);
        target.mRegisteredChooseIv = Utils.findRequiredViewAsType(source, R.id.registered_choose_iv, "field 'mRegisteredChooseIv'", ImageView.class);
        target.mLoginRegisterLl = Utils.findRequiredViewAsType(source, R.id.login_register_ll, "field 'mLoginRegisterLl'", LinearLayout.class);
        target.mLoginFrag = Utils.findRequiredViewAsType(source, R.id.login_frag, "field 'mLoginFrag'", RelativeLayout.class);
        target.mLoginRl = Utils.findRequiredViewAsType(source, R.id.login_rl, "field 'mLoginRl'", RelativeLayout.class);
        target.mRegisterRl = Utils.findRequiredViewAsType(source, R.id.register_rl, "field 'mRegisterRl'", RelativeLayout.class);
        target.mAreaChooseTv = Utils.findRequiredViewAsType(source, R.id.area_choose, "field 'mAreaChooseTv'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // The binding can be cleared only once; a repeated call is reported instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, so the binding no longer
        // keeps the activity reachable.
        this.target = null;

        target.mLoginLogo = null;
        target.mLoginTv = null;
        target.mLoginChooseIv = null;
        target.mRegisteredTv = null;
        target.mRegisteredChooseIv = null;
        target.mLoginRegisterLl = null;
        target.mLoginFrag = null;
        target.mLoginRl = null;
        target.mRegisterRl = null;
        target.mAreaChooseTv = null;
    }
}
