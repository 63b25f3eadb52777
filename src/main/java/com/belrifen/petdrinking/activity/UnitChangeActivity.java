/*
 * Lets the user pick kilograms or pounds for weight, showing a mark on the picked row. The choice
 * is staged in unit and written to the shared Config.weight_unit only by the title's right button,
 * which also closes the screen; the back icon closes without saving.
 */
package com.belrifen.petdrinking.activity;

import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.UnitChangeDelegate;
import com.belrifen.petdrinking.utils.Config;

public class UnitChangeActivity extends ActivityPresenter<UnitChangeDelegate> implements View.OnClickListener {
    /**
     * 0 means kg and 1 means lb, the same codes as Config.weight_unit.
     */
    private int unit = 0;

    @Override
    protected Class<UnitChangeDelegate> getDelegateClass() {
        return UnitChangeDelegate.class;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a staged but unsaved choice is reset to the saved unit. A
        // stored value other than 0 or 1 leaves both marks and unit unchanged.
        if (Config.weight_unit == 0) {
            viewDelegate.mKgIv.setVisibility(View.VISIBLE);
            viewDelegate.mLbIv.setVisibility(View.GONE);
            unit = 0;
        } else if (Config.weight_unit == 1) {
            viewDelegate.mKgIv.setVisibility(View.GONE);
            viewDelegate.mLbIv.setVisibility(View.VISIBLE);
            unit = 1;
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.kg_rl);
        viewDelegate.setOnClickListener(this, R.id.lb_rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.kg_rl:
                viewDelegate.mKgIv.setVisibility(View.VISIBLE);
                viewDelegate.mLbIv.setVisibility(View.GONE);
                unit = 0;
                break;
            case R.id.lb_rl:
                viewDelegate.mKgIv.setVisibility(View.GONE);
                viewDelegate.mLbIv.setVisibility(View.VISIBLE);
                unit = 1;
                break;

            case R.id.title_right_tv:
                Config.weight_unit = unit;
                finish();
                break;
        }
    }
}
