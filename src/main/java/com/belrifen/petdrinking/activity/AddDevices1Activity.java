/*
 * First screen of the add-device flow. The back arrow closes it, and the next button opens
 * AddDevices2Activity.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.AddDevices1Delegate;
import com.belrifen.petdrinking.utils.CommonUtils;

/**
 * 添加设备流程第一步
 */

public class AddDevices1Activity extends ActivityPresenter<AddDevices1Delegate> implements View.OnClickListener {


    @Override
    protected Class<AddDevices1Delegate> getDelegateClass() {
        return AddDevices1Delegate.class;
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.next_one);
    }

    @Override
    public void onClick(View v) {
        // The intent stays null on the back path, where no activity is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.next_one:
                // The second step is started only when CommonUtils.isFastClick returns false, so a
                // quick double tap does not open two copies of it.
                if (!CommonUtils.isFastClick()) {
                    intent = new Intent(getApplicationContext(), AddDevices2Activity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
