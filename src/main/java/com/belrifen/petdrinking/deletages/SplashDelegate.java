/*
 * Binds the splash screen's image and version text view during initWidget. Both are left public
 * for the owner to fill.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class SplashDelegate extends AppDelegate {

  public ImageView mSplashiv;
  public TextView mVersionTv;

  @Override
  public void initWidget() {
    super.initWidget();
    mSplashiv = get(R.id.splash_iv);
    mVersionTv = get(R.id.version_tv);
  }

  /**
   * Names the layout that get searches for these ids.
   */
  @Override
  public int getRootLayoutId() {
    return R.layout.activity_splash;
  }
}
