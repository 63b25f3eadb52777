/*
 * Inflates fragment_register and binds the sign-up form: the email field and two password fields
 * with their delete and eye icons, the SmoothCheckBox, the register button and the
 * password_wrong_tv text view.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.view.SmoothCheckBox;

public class RegisterFragmentDelegate extends AppDelegate {
    /**
     * All fields are public and nothing is configured here. The owning fragment sets listeners,
     * visibility and input checks once initWidget has run.
     */
    public EditText mEmailEdit;
    public EditText mPasswordEdit;
    public EditText mPasswordAgainEdit;
    public ImageView mEyeIv;
    public ImageView mPasswordDeleteIv;
    public ImageView mNameDeleteIv;
    public Button mRegisterNow;
    public ImageView mEyeAgainIv;
    public ImageView mPasswordDeleteAgainIv;
    public SmoothCheckBox mScb;
    public TextView mWrongTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mEmailEdit = get(R.id.register_email_edit);
        mPasswordEdit = get(R.id.register_password_edit);
        mEyeIv = get(R.id.eye_iv);
        mPasswordDeleteIv = get(R.id.password_delete_iv);
        mNameDeleteIv = get(R.id.name_delete_iv);
        // The second password field has its own eye and delete icons, looked up right after it.
        mPasswordAgainEdit = get(R.id.register_password_again_edit);
        mEyeAgainIv = get(R.id.eye_again_iv);
        mPasswordDeleteAgainIv = get(R.id.password_delete_again_iv);
        mRegisterNow = get(R.id.register_now_btn);
        mWrongTv = get(R.id.password_wrong_tv);
        mScb = get(R.id.scb);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_register;
    }
}
