/*
 * Binds the change-password screen from activity_change_psd. It exposes three public EditTexts,
 * for the current password, the new one and its repeat, and shows the right title text labelled
 * save. This class does no checking of the entries, so matching the two new values is left to the
 * code reading them.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class ChangePsdDelegate extends AppDelegate {
    private ImageView mTitleLeft;
    private TextView mTitleCenter;
    private TextView mTitleRight;

    public EditText mNowPsd;
    public EditText mNewPsd;
    public EditText mAgainNewPsd;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeft = get(R.id.title_left_iv);
        mTitleCenter = get(R.id.title_center_tv);
        mTitleRight = get(R.id.title_right_tv);

        mNowPsd = get(R.id.now_psd_edit);
        mNewPsd = get(R.id.new_psd_edit);
        mAgainNewPsd = get(R.id.again_new_psd_edit);

        mTitleCenter.setText(R.string.change_psd);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText(R.string.save);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_change_psd;
    }
}
