/*
 * Binds the help and feedback screen from activity_help_and_feedback and exposes the feedback body
 * and email EditTexts for other code to read. The left title icon and the submit text stay
 * private, and no title text is set here.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class HelpAndFeedBackDelegate extends AppDelegate {

    private ImageView mTitleLeft;
    public EditText mFeedbackBodyEdit;
    public EditText mFeedbackEmailEdit;
    private TextView mSubmit;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeft = get(R.id.title_left_iv);
        mFeedbackBodyEdit = get(R.id.feedback_body);
        mFeedbackEmailEdit = get(R.id.feedback_email);
        mSubmit = get(R.id.submit);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help_and_feedback;
    }
}
