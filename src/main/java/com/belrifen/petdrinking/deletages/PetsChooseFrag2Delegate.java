/*
 * Inflates fragment_petchoose2, exposes all its views as public fields, hides the right title view
 * and moves focus to the text field so input can start at once.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class PetsChooseFrag2Delegate extends AppDelegate {
    public TextView mNext;
    public EditText mEdit;
    public ImageView mSpeciesIv;
    public TextView mTitleRightTv;
    public TextView mTitleCenterTv;
    public ImageView mTitleLeftIv;
    public LinearLayout mFiveDianLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        mSpeciesIv = get(R.id.frag2_iv1);
        mEdit = get(R.id.frag2_edit);
        mNext = get(R.id.frag2_next_tv);
        mFiveDianLl = get(R.id.five_dian_ll);

        // The centre title and left icon are not set here, so they are left to the layout or to
        // the fragment reading the public fields.
        mTitleRightTv.setVisibility(View.GONE);
        mEdit.requestFocus();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_petchoose2;
    }
}
