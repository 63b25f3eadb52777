/*
 * Inflates fragment_login, finds the form's fields, buttons and icons, and prefills the form from
 * Preferences with the stored name, password and auto-login flag. The owning fragment then wires
 * listeners through the public fields.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.utils.Preferences;

public class LoginFragmentDelegate extends AppDelegate {
    /**
     * The three social icons are private and only looked up, so no class outside this one can
     * reach them.
     */
    private ImageView mWechat;
    private ImageView mFacebook;
    private ImageView mGoogle;
    public EditText mPasswordEdit;
    public ImageView mPasswordDeleteIv;
    public TextView mForgetTv;
    public Button mLoginBtn;
    public CheckBox mCheckBox;
    public EditText mUserNameEdit;
    public ImageView mNameDeleteIv;
    public ImageView mEyeIv;

    @Override
    public void initWidget() {
        super.initWidget();
        mEyeIv = get(R.id.eye_iv);
        mPasswordEdit = get(R.id.password_edit);
        mUserNameEdit = get(R.id.user_name_edit);
        mPasswordDeleteIv = get(R.id.password_delete_iv);
        mNameDeleteIv= get(R.id.name_delete_iv);
        mForgetTv = get(R.id.forget_tv);
        mLoginBtn = get(R.id.login_btn);
        mCheckBox = get(R.id.check);
        mFacebook = get(R.id.facebook_iv);
        mGoogle = get(R.id.google_iv);
        mWechat = get(R.id.wechat_iv);

        // getParam returns an Object, so the value stored under "name" must be a String or this
        // cast fails.
        String name = (String) Preferences.getParam(getActivity().getApplicationContext(),"name","");
        mUserNameEdit.setText(name);

        String psd = Preferences.getSecret(getActivity().getApplicationContext(),"psd");
        mPasswordEdit.setText(psd);

        // The cast to boolean unboxes the result, so the returned object must be a Boolean, or the
        // cast fails at runtime.
        boolean isAutomaticLogin = (boolean) Preferences.getParam(getActivity().getApplicationContext(),"isAutomaticLogin",false);
        mCheckBox.setChecked(isAutomaticLogin);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_login;
    }
}
