/*
 * Second add-device screen. The back arrow closes it, and the next button opens
 * AddDevices3Activity with "whichX" set to "add2".
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.AddDevices2Delegate;
import com.belrifen.petdrinking.utils.CommonUtils;

/**
 * 添加设备流程第二步
 */

public class AddDevices2Activity extends ActivityPresenter<AddDevices2Delegate> implements View.OnClickListener {


    @Override
    protected Class<AddDevices2Delegate> getDelegateClass() {
        return AddDevices2Delegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.next_one);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.next_one:
                // Same fast-click guard as the first step, so a double tap starts the third step
                // once.
                if (!CommonUtils.isFastClick()) {
                    intent = new Intent(getApplicationContext(), AddDevices3Activity.class);
                    // AddDevices3Activity compares this extra only with "error". "add2" makes its
                    // back arrow just finish and return to this screen.
                    intent.putExtra("whichX","add2");
                    startActivity(intent);
                }
                break;
        }
    }
}
