/*
 * Third add-device screen. It loads a guide image with Glide, opens HowtoRepeatActivity on
 * request, and moves on to EasyLinkAddDevices4Activity. The "whichX" extra, read on creation and
 * again on each new intent, decides what the back arrow does. "error" sends the user to
 * MainActivity, and any other value returns to the previous screen.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.AddDevices3Delegate;
import com.belrifen.petdrinking.utils.CommonUtils;

/**
 * 添加设备流程第三步
 */

public class AddDevices3Activity extends ActivityPresenter<AddDevices3Delegate> implements View.OnClickListener {

    /**
     * Last "whichX" value received. It is compared only with "error", and the back arrow reads it.
     */
    private String mWhichX;

    @Override
    protected Class<AddDevices3Delegate> getDelegateClass() {
        return AddDevices3Delegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWhichX = getIntent().getStringExtra("whichX");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the value so that a reused instance acts on its newest caller's extra.
        mWhichX = intent.getStringExtra("whichX");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is loaded into mImg again on every resume.
        Glide.with(getApplicationContext()).load(R.mipmap.petoneer_kuaisha2x).into(viewDelegate.mImg);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.how_to_repeat_tv);
        viewDelegate.setOnClickListener(this, R.id.next_one);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_left_iv:
                if (mWhichX.equals("error")) {
                    //错误回退：跳转到首页
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                    // Tells MainActivity through "whichFrom" that it was reached from the error
                    // path. The following finish keeps this screen from staying below it.
                    intent.putExtra("whichFrom", "error");
                    startActivity(intent);
                    finish();
                } else {
                    //非错误回退：返回添加设备第二步
                    finish();
                }
                break;
            case R.id.how_to_repeat_tv:
                intent = new Intent(getApplicationContext(), HowtoRepeatActivity.class);
                startActivity(intent);
                break;
            case R.id.next_one:
                if (!CommonUtils.isFastClick()) {
                    // Unlike the help link, the next step is guarded against double taps.
                    intent = new Intent(getApplicationContext(), EasyLinkAddDevices4Activity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
