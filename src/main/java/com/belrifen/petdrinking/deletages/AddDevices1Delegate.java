/*
 * Binds the first add-device screen from activity_adddevices1: the title views, a next_one text
 * and the title_view container. The container is set to GONE, and the title text is still set from
 * the add_devices string.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class AddDevices1Delegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mNextOneTv;
    private View mTitleView;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mNextOneTv = get(R.id.next_one);
        mTitleView = get(R.id.title_view);
        // GONE, unlike INVISIBLE, also drops the view from layout measurement, so it leaves no
        // empty space on screen.
        mTitleView.setVisibility(View.GONE);

        mTitleCenterTv.setText(R.string.add_devices);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_adddevices1;
    }
}
