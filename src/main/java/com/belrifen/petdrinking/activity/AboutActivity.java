/*
 * Shows four details of one device, read from the DeviceBean.DevBean passed in the "bean" extra:
 * the values of getSn, getSak, getMac and getIp. The back arrow closes the screen.
 */
package com.belrifen.petdrinking.activity;

import android.os.Bundle;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.deletages.AboutDelegate;

public class AboutActivity extends ActivityPresenter<AboutDelegate> implements View.OnClickListener {
    private DeviceBean.DevBean mBean;

    @Override
    protected Class<AboutDelegate> getDelegateClass() {
        return AboutDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras with a parcelable under "bean". It is read once
        // here, and onResume writes its values into the text views on every resume.
        mBean = getIntent().getExtras().getParcelable("bean");
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.mSnTv.setText(mBean.getSn());
        viewDelegate.mAkTv.setText(mBean.getSak());
        viewDelegate.mMacTv.setText(mBean.getMac());
        viewDelegate.mIpAddressTv.setText(mBean.getIp());
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }
}
