/*
 * Binds the unit-switch screen. There is a row and an icon for kilograms and another for pounds.
 * These are public so the owner can react to taps and update the icons. The title bar's centre and
 * right texts are filled here.
 */
package com.belrifen.petdrinking.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class UnitChangeDelegate extends AppDelegate {

  private ImageView mTitleLeft;
  private TextView mTitleCenter;
  private TextView mTitleRight;

  public RelativeLayout mKgRl, mLbRl;
  public ImageView  mKgIv, mLbIv;

  @Override
  public void initWidget() {
    super.initWidget();
    mTitleLeft = get(R.id.title_left_iv);
    mTitleCenter = get(R.id.title_center_tv);
    mTitleRight = get(R.id.title_right_tv);
    mKgRl = get(R.id.kg_rl);
    mKgIv = get(R.id.kg_iv);

    mLbRl = get(R.id.lb_rl);
    mLbIv = get(R.id.lb_iv);

    mTitleCenter.setText(R.string.unit_switch);
    // Shows the right title view and labels it with the save string, giving this screen its
    // title-bar action.
    mTitleRight.setVisibility(View.VISIBLE);
    mTitleRight.setText(R.string.save);
  }

  @Override
  public int getRootLayoutId() {
    return R.layout.activity_unit_change;
  }
}
