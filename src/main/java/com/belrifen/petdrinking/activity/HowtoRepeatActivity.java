/*
 * Shows repeat instructions for adding a device: back closes the screen, and the success button
 * opens EasyLinkAddDevices4Activity and then closes this screen.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.HowtoRepeatDelegate;

public class HowtoRepeatActivity extends ActivityPresenter<HowtoRepeatDelegate> implements View.OnClickListener {
    @Override
    protected Class<HowtoRepeatDelegate> getDelegateClass() {
        return HowtoRepeatDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.repeat_success_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.repeat_success_tv:
                startActivity(new Intent(getApplicationContext(),EasyLinkAddDevices4Activity.class));
                // Finishing here keeps this instructions page out of the back stack behind the
                // next step.
                finish();
                break;
        }
    }


}
