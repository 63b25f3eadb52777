/*
 * Binds the server-area screen from activity_area_choose. Each of the two choices is a row layout
 * with a label and an icon. All of these views are public so other code can react to a row and
 * change its label or icon.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class AreaChooseDelegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;

    public RelativeLayout mAsiaRl;
    public TextView mAsiaTv;
    public ImageView mAsiaIv;

    public RelativeLayout mCnRl;
    public TextView mCnTv;
    public ImageView mCnIv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);

        mAsiaRl = get(R.id.asia_rl);
        mAsiaTv = get(R.id.asia_tv);
        mAsiaIv = get(R.id.asia_iv);

        mCnRl = get(R.id.cn_rl);
        mCnTv = get(R.id.cn_tv);
        mCnIv = get(R.id.cn_iv);

        mTitleCenterTv.setText(R.string.server_area);
        // Setting VISIBLE here makes the right-hand title text show whatever visibility the title
        // layout gives it by default.
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.complete);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_area_choose;
    }
}
