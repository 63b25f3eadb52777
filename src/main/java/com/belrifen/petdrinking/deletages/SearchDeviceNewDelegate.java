/*
 * Binds a three-step device-search screen. Each step has a spinner, a number text and a prompt
 * text. All of these are public so the owner can show progress for each step. Only the back icon
 * stays private.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class SearchDeviceNewDelegate extends AppDelegate {

  private ImageView mTitleLeft;
  public TextView mStep1NumberTv,
      mStep1PromptTv,
      mStep2NumberTv,
      mStep2PromptTv,
      mStep3NumberTv,
      mStep3PromptTv;
  public SpinKitView mSpink1, mSpink2, mSpink3;

  @Override
  public void initWidget() {
    super.initWidget();
    mTitleLeft = get(R.id.title_left_iv);

    // The views are grouped by step. The digit in each field name matches the digit in its id, so
    // step 2's spinner and texts all come from ids containing 2.
    mSpink1 = get(R.id.spink1);
    mStep1NumberTv = get(R.id.step1_number_tv);
    mStep1PromptTv = get(R.id.step1_prompt_tv);

    mSpink2 = get(R.id.spink2);
    mStep2NumberTv = get(R.id.step2_number_tv);
    mStep2PromptTv = get(R.id.step2_prompt_tv);

    mSpink3 = get(R.id.spink3);
    mStep3NumberTv = get(R.id.step3_number_tv);
    mStep3PromptTv = get(R.id.step3_prompt_tv);
  }

  @Override
  public int getRootLayoutId() {

    return R.layout.activity_search_device_new;
  }
}
