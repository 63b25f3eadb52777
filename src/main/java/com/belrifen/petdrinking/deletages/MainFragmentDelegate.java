/*
 * Inflates fragment_main and exposes its picture views, the no-device layout, the list and the
 * pull-to-refresh container as public fields. The owning fragment sets contents, adapters and
 * refresh listeners itself, and this class holds no other state.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class MainFragmentDelegate extends AppDelegate {
    public ImageView mPicIv;
    public ImageView mAddDeviceIv;
    public ImageView mBigPicBgIv;
    public RelativeLayout mNoDeviceRl;
    public RecyclerView mRecycleview;
    public SwipeRefreshLayout mRefresh;

    @Override
    public void initWidget() {
        super.initWidget();
        mPicIv = get(R.id.main_pic_change_iv);
        mAddDeviceIv = get(R.id.add_device_iv);
        mBigPicBgIv = get(R.id.mian_frag_bg_iv);
        mNoDeviceRl = get(R.id.no_device_rl);
        mRecycleview = get(R.id.recycleview);
        // Fields stay null until initWidget has run.
        mRefresh = get(R.id.refresh_srl);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_main;
    }
}
