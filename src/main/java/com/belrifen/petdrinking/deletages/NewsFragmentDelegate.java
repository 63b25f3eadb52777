/*
 * Inflates fragment_news and binds the pull-to-refresh container, the list and the msg_kong_ll
 * layout for the owning fragment. It also fixes the title bar: no left icon, the news title in the
 * centre and a visible clean-all text on the right.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class NewsFragmentDelegate extends AppDelegate {
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;
    public SwipeRefreshLayout mRefresh;
    public RecyclerView mRecycleview;
    public LinearLayout mMsgKongLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mTitleRightTv = get(R.id.title_right_tv);
        mRefresh = get(R.id.refresh_srl);
        mRecycleview = get(R.id.recycle);
        mMsgKongLl = get(R.id.msg_kong_ll);

        // GONE rather than INVISIBLE, so the hidden icon takes no space in the title bar.
        mTitleLeftIv.setVisibility(View.GONE);
        mTitleCenterTv.setText(R.string.news);

        // The right text view is private, so the owning fragment cannot reach it through this
        // class to attach its click handling.
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(R.string.clean_all);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_news;
    }
}
