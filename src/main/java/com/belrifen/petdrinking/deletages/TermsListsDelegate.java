/*
 * Binds the back icon and centre title of the terms list screen. The title text is set during
 * initWidget.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class TermsListsDelegate extends AppDelegate {
    public ImageView mTitleLeftIv;
    public TextView mTitleCenterTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        // The title is a fixed Chinese literal rather than a string resource. It therefore reads
        // the same under every app language.
        mTitleCenterTv.setText("使用条款和隐私政策");

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_terms_lists;
    }
}
