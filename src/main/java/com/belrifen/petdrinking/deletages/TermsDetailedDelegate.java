/*
 * Binds the detail screen for one terms document. It has a title bar and a LinearLayout container
 * exposed for the caller. The text direction of the title views follows the global
 * Config.language.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.utils.Config;

public class TermsDetailedDelegate extends AppDelegate {
    public ImageView mTitleLeftIv;
    public TextView mTitleCenterTv;
    public LinearLayout mContentLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        // language 19 is laid out right-to-left
        if (Config.language == 19){
            mTitleLeftIv.setTextDirection(View.TEXT_DIRECTION_RTL);
            mTitleCenterTv.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            mTitleLeftIv.setTextDirection(View.TEXT_DIRECTION_LTR);
            mTitleCenterTv.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // The container is looked up after the direction is set. This branch does not change the
        // container's own direction.
        mContentLl = get(R.id.content_ll);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_terms_detailed;
    }
}
