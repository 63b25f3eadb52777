/*
 * Binds the password reset screen from activity_forget. It has an email field, a code field with
 * an obtain text beside it, two new-password fields each with its own atleast text, and
 * inconsistent_tv. The title texts are set from string resources, but nothing is compared or
 * validated here.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class ForgetPasswordDelegate extends AppDelegate {
    public ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    public TextView mTitleRightTv;

    public EditText mEmailEdit;
    public EditText mCodeEdit;
    public TextView mObtainTv;

    public EditText mNewpasswordEdit;
    public TextView mAtleast1;
    public EditText mAgainnewpasswordEdit;
    public TextView mAtleast2;
    public TextView mInconsistentTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        mEmailEdit = get(R.id.email_edit);
        mCodeEdit = get(R.id.code_edit);
        mObtainTv = get(R.id.obtain_tv);
        mNewpasswordEdit = get(R.id.newpassword_edit);
        mAtleast1 = get(R.id.atleast1);
        mAgainnewpasswordEdit = get(R.id.againnewpassword_edit);
        mAtleast2 = get(R.id.atleast2);
        mInconsistentTv = get(R.id.inconsistent_tv);

        mTitleCenterTv.setText(R.string.forgetPass);
        // Only the text is set; unlike ChangePsdDelegate, the right title is not made VISIBLE
        // here, so it shows only if the layout already shows it.
        mTitleRightTv.setText(R.string.save);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_forget;
    }
}
